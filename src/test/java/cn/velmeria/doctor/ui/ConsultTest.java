/*
 * Exercises the live consultation flow against the backend's room simulation: the waiting screen
 * of a paid appointment, the device test, an incoming call and its call screen, the consultation
 * room with its mode, camera, mic and speaker controls, the doctor ending or removing the patient,
 * and leaving by the back key. Server events such as callPatient, doctorJoins and finish reach the
 * app asynchronously, so each step waits with Host.idleUntil for a started activity, a text or the
 * membership the backend records for the room. startNextShown turns each Intent the app started
 * into a resumed activity, so screens open in the order the app asked for them. setUp gives each
 * test a fresh backend, a registered user and its own AsyncTask executor, and tearDown stops the
 * host.
 */
package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.Executors;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import host.Backend;
import host.Host;

/** Wait for the doctor, device test, room, incoming call, kicked out. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    private Backend backend;
    /**
     * Registered in setUp but not signed in; each test chooses when to sign in, which lets the
     * offline-call test queue a call before start-up.
     */
    private Backend.Account user;

    @Before
    public void setUp() {
        backend = Host.start();
        user = backend.addAccount("13800000001", "secret1");
        // Each test is a new process with its own AsyncTask queue: the room clock an earlier test
        // left running (it stops only when the room is left) holds up no task of this one.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "AsyncTask");
            t.setDaemon(true);
            return t;
        }));
    }

    @After
    public void tearDown() {
        // Stops after every test what Host.start began in setUp.
        Host.stop();
    }

    /** A paid appointment (state 8, waiting for the doctor) of doctor 5001. */
    private int paidAppointment() {
        return backend.addAppointment(user.id, 5001, 8, 0).getIntValue("appointment_id");
    }

    private WaitDoctorUI openWaitDoctor(int appointmentId) {
        // The waiting screen reads the appointment as an AppointBrief extra keyed by the class's
        // canonical name; fastjson converts the backend's JSON by field name.
        JSONObject a = backend.appointment(appointmentId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitDoctorUI.class);
        intent.putExtra(AppointBrief.class.getCanonicalName(), a.toJavaObject(AppointBrief.class));
        return Robolectric.buildActivity(WaitDoctorUI.class, intent).setup().get();
    }

    /** Starts the next activity the app asked for, as the system shows it: resumed, with window focus. */
    private static Activity startNextShown() {
        // Uses the application's queue, so a start from any component of the app is seen, not only
        // one from an activity the test holds.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            // The class is resolved from the Intent's component name, so whichever screen the app
            // started is built and set up.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
            if (c.get() instanceof ConsultRoomUI) {
                c.get().onWindowFocusChanged(true); // the system gives the shown window focus
            }
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean started(Class<?> cls) {
        // peek leaves the Intent queued, so startNextShown can still take it; true only when the
        // next start is cls.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(cls.getName());
    }

    private static boolean shows(Activity activity, String text) {
        return Host.texts(activity).contains(text);
    }

    /** The doctor calls; the call screen rings until the appointment's details are in. */
    private VideoCallUI doctorCalls(int appointmentId) {
        backend.room.callPatient(appointmentId);
        assertTrue(Host.idleUntil(() -> started(VideoCallUI.class), 10000));
        VideoCallUI call = (VideoCallUI) startNextShown();
        TextView tip = call.findViewById(R.id.activity_video_call_no_accept_tip_tv);
        // The tip and the doctor's name are filled only after the appointment's details load, so
        // waiting for both ensures the screen has stopped loading.
        assertTrue(Host.idleUntil(() -> tip.getText().length() > 0 && shows(call, "李明华"), 10000));
        return call;
    }

    /** Accepts the call and waits until the room is joined. */
    private ConsultRoomUI accept(VideoCallUI call, int appointmentId) {
        // Camera and microphone are granted before accepting, so the room opens without permission
        // prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        call.findViewById(R.id.activity_video_call_accept_ib).performClick();
        // Accepting closes the call screen at once; the room is the next started activity.
        assertTrue(call.isFinishing());
        ConsultRoomUI room = (ConsultRoomUI) startNextShown();
        // Joined means the backend lists the user in the room and the mic button offers to turn
        // the mic off, so the mic is live.
        assertTrue(Host.idleUntil(() -> backend.room.members(appointmentId).containsKey(user.id)
                && text(room, R.id.activity_consult_room_mic_tv).equals("关闭麦克风"), 10000));
        return room;
    }

    /** Clicks the view showing this text in the dialog on top. */
    private static void tapInDialog(String text) {
        // Only the most recent dialog is searched, and it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int seconds(ConsultRoomUI room) {
        // Reads the last two colon fields as minutes and seconds, so "01:05" and "00:01:05" both
        // give 65 and any hours field is ignored; text without a colon counts as 0.
        String[] time = text(room, R.id.activity_consult_room_time_tv).split(":");
        return time.length < 2 ? 0 : Integer.parseInt(time[time.length - 2]) * 60 + Integer.parseInt(time[time.length - 1]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void doctorCallsThePatientAcceptsAndTheDoctorJoinsTheRoom() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        VideoCallUI call = doctorCalls(id);
        // Taken just before accepting, so it bounds how many seconds the room clock can have
        // counted.
        long accepted = System.currentTimeMillis();
        ConsultRoomUI room = accept(call, id);
        assertTrue(shows(room, "预约号：" + id));
        // The room shows the doctor's name and hospital only once the doctor has joined.
        backend.room.doctorJoins(id);
        assertTrue(Host.idleUntil(() -> text(room, R.id.activity_consult_room_name_tv).equals("李明华"), 10000));
        assertEquals("京华第一医院", text(room, R.id.activity_consult_room_hospital_tv));
        // the consultation clock counts the seconds as they pass, no faster
        assertTrue(Host.idleUntil(() -> seconds(room) >= 2, 10000));
        // The clock may be at most one second ahead of the real time since acceptance, which
        // allows for rounding.
        assertTrue(seconds(room) <= (System.currentTimeMillis() - accepted) / 1000 + 1);
    }

    @Test
    public void switchingToAudioOnlyAndBack() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        ConsultRoomUI room = accept(doctorCalls(id), id);
        backend.room.doctorJoins(id);
        // The button shows the mode a tap switches to; the first tap sets _avType 1 for the user
        // on the backend and the second sets it back to 0.
        room.findViewById(R.id.activity_consult_room_av_mode_tv).performClick();
        assertTrue(Host.idleUntil(() -> text(room, R.id.activity_consult_room_av_mode_tv).equals("视频模式"), 10000));
        assertEquals(1, backend.room.members(id).get(user.id).getIntValue("_avType"));
        room.findViewById(R.id.activity_consult_room_av_mode_tv).performClick();
        assertTrue(Host.idleUntil(() -> text(room, R.id.activity_consult_room_av_mode_tv).equals("语音模式"), 10000));
        assertEquals(0, backend.room.members(id).get(user.id).getIntValue("_avType"));
    }

    @Test
    public void inVideoModeTheCameraSwitchesAndVideoStaysOn() {
        Camera.CameraInfo front = new Camera.CameraInfo(); // the device has a front and a back camera
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        Host.startLoggedIn(user);
        int id = paidAppointment();
        ConsultRoomUI room = accept(doctorCalls(id), id);
        // The room starts on camera 0, the front one.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Switching films with the back camera, and the label now offers the front one.
        room.findViewById(R.id.activity_consult_room_cam_tv).performClick();
        assertEquals("前置摄像头", text(room, R.id.activity_consult_room_cam_tv));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // the back camera films now
        // Going to audio and back again; the idle second gives any late reply time to arrive
        // before the label and _avType are checked.
        room.findViewById(R.id.activity_consult_room_av_mode_tv).performClick();
        assertTrue(Host.idleUntil(() -> text(room, R.id.activity_consult_room_av_mode_tv).equals("视频模式"), 10000));
        room.findViewById(R.id.activity_consult_room_av_mode_tv).performClick();
        Host.idleUntil(() -> false, 1000);
        assertEquals("语音模式", text(room, R.id.activity_consult_room_av_mode_tv)); // video stays on
        assertEquals(0, backend.room.members(id).get(user.id).getIntValue("_avType"));
    }

    @Test
    public void micLeavesItsSeatAndTheSpeakerTurnsOff() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        ConsultRoomUI room = accept(doctorCalls(id), id);
        // A joined member holds seat 1; turning the mic off gives the seat up, recorded as _seat
        // 0.
        assertEquals(1, backend.room.members(id).get(user.id).getIntValue("_seat"));
        room.findViewById(R.id.activity_consult_room_mic_tv).performClick();
        assertTrue(Host.idleUntil(() -> text(room, R.id.activity_consult_room_mic_tv).equals("打开麦克风"), 10000));
        assertEquals(0, backend.room.members(id).get(user.id).getIntValue("_seat"));
        // The speaker toggle is checked at once, since only its label changes and no backend round
        // trip is awaited.
        room.findViewById(R.id.activity_consult_room_voice_tv).performClick();
        assertEquals("打开外放", text(room, R.id.activity_consult_room_voice_tv));
    }

    @Test
    public void doctorFinishesAndTheAppMovesOnToTheReportWait() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        ConsultRoomUI room = accept(doctorCalls(id), id);
        backend.room.doctorJoins(id);
        // Finishing shows the doctor's notice; confirming it starts the report wait, closes the
        // room and leaves the backend room with no members.
        backend.room.finish(id);
        assertTrue(Host.idleUntil(() -> shows(room, "李明华医生已结束本次会诊，请等待会诊报告"), 10000));
        tapInDialog("确定");
        assertTrue(Host.idleUntil(() -> started(WaitReportUI.class), 10000));
        assertTrue(room.isFinishing());
        assertTrue(backend.room.members(id).isEmpty());
    }

    @Test
    public void removedFromTheRoomTheUserIsTold() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        ConsultRoomUI room = accept(doctorCalls(id), id);
        backend.room.doctorJoins(id);
        // Removal starts the kicked-off screen and closes the room; that screen's OK button then
        // closes it too.
        backend.room.removePatient(id);
        assertTrue(Host.idleUntil(() -> started(KickOffUI.class), 10000));
        assertTrue(room.isFinishing());
        Activity kicked = startNextShown();
        assertTrue(shows(kicked, "您已被请出会诊室"));
        kicked.findViewById(R.id.activity_video_kick_off_ok_btn).performClick();
        assertTrue(kicked.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeLeavingAndTheRoomIsLeftOnConfirm() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        ConsultRoomUI room = accept(doctorCalls(id), id);
        // Back is sent as a down and an up event, as a real key press would be.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(room.isFinishing()); // the room stays until the user confirms
        assertTrue(shows(room, room.getString(R.string.room_exit_dialog_message)));
        // Confirming the exit dialog leaves the room; the test waits until the backend no longer
        // lists the user.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_video_option_ok_btn).performClick();
        assertTrue(Host.idleUntil(() -> !backend.room.members(id).containsKey(user.id), 10000));
    }

    @Test
    public void refusingTheCallTellsTheDoctor() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        VideoCallUI call = doctorCalls(id);
        call.findViewById(R.id.activity_video_call_refuse_ib).performClick();
        assertTrue(call.isFinishing());
        // The refusal reaches doctor 5001 as a message whose data holds _msgType 104 and a JSON
        // string _msgContent, which is parsed again to read the appointment id under aid.
        assertTrue(Host.idleUntil(() -> backend.room.received.containsKey(5001), 10000));
        JSONObject refusal = backend.room.received.get(5001).get(0).getJSONObject("data");
        assertEquals(104, refusal.getIntValue("_msgType"));
        assertEquals(id, JSON.parseObject(refusal.getString("_msgContent")).getIntValue("aid"));
    }

    @Test
    public void aCallForAnAppointmentWithoutPatientDetailsNamesTheDoctor() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        // Removing patient_info makes the call tip fall back to the doctor's name, with an empty
        // patient part in the formatted string.
        backend.appointment(id).remove("patient_info");
        backend.room.callPatient(id);
        assertTrue(Host.idleUntil(() -> started(VideoCallUI.class), 10000));
        VideoCallUI call = (VideoCallUI) startNextShown();
        assertTrue(Host.idleUntil(() -> text(call, R.id.activity_video_call_no_accept_tip_tv).startsWith("李明华"), 10000));
        assertTrue(shows(call, call.getString(R.string.doctor_call_patient, "")));
    }

    @Test
    public void theRingtonePlayerIsReleasedWhenTheCallScreenCloses() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        backend.room.callPatient(id);
        assertTrue(Host.idleUntil(() -> started(VideoCallUI.class), 10000));
        // Built by hand instead of with startNextShown, so the controller can drive pause, stop
        // and destroy afterwards.
        org.robolectric.android.controller.ActivityController<VideoCallUI> screen = Robolectric.buildActivity(VideoCallUI.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The ringtone player is read from the private field mMediaPlayer before the screen goes
        // away.
        android.media.MediaPlayer ring = org.robolectric.util.ReflectionHelpers.getField(screen.get(), "mMediaPlayer");
        screen.get().findViewById(R.id.activity_video_call_refuse_ib).performClick();
        screen.pause().stop().destroy();
        // END is the state a MediaPlayer reaches once released.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(ring).getState());
    }

    @Test
    public void aCallMissedWhileOfflineShowsWhenTheAppStarts() {
        int id = paidAppointment();
        // The call is queued before sign-in, so it is delivered during start-up.
        backend.room.callPatient(id); // the patient is offline: the call waits on the server
        Host.startLoggedIn(user);
        assertTrue(Host.idleUntil(() -> started(VideoCallUI.class), 10000));
        VideoCallUI call = (VideoCallUI) startNextShown();
        assertTrue(Host.idleUntil(() -> text(call, R.id.activity_video_call_no_accept_tip_tv).startsWith("李明华"), 10000));
        assertTrue(shows(call, "进入诊室"));
        // The missed call opens in the not-yet-accepted layout, with the in-progress layout
        // hidden.
        assertEquals(View.VISIBLE, call.findViewById(R.id.activity_video_call_no_accept_ll).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.activity_video_call_going_ll).getVisibility());
    }

    @Test
    public void enteringTheRoomAsksForConsentOnce() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        WaitDoctorUI wait = openWaitDoctor(id);
        assertTrue(Host.idleUntil(() -> shows(wait, "09:00~11:00"), 10000));
        wait.findViewById(R.id.activity_wait_doctor_enter_room_tv).performClick();
        // The first tap asks for consent; confirming it starts the room for this appointment.
        assertTrue(shows(wait, wait.getString(R.string.dialog_into_video_room_config)));
        tapInDialog(wait.getString(R.string.dialog_upload_medical_config));
        assertTrue(started(ConsultRoomUI.class));
        // Taking the Intent empties the queue, so the later check sees only what the second tap
        // started.
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(id, room.getIntExtra(ConsultRoomUI.EXTRA_DATA_KEY_APPOINTMENT_ID, 0));
        Host.idleUntil(() -> false, 1000); // past the screen's guard against double taps
        wait.findViewById(R.id.activity_wait_doctor_enter_room_tv).performClick();
        assertTrue(started(ConsultRoomUI.class)); // the second time without asking
    }

    @Test
    public void aRefusedAppointmentDetailClosesTheSpinner() {
        Host.startLoggedIn(user);
        int other = backend.addAccount("13800000002", "secret2").id;
        int id = backend.addAppointment(other, 5001, 8, 0).getIntValue("appointment_id"); // not the user's: the server refuses it
        WaitDoctorUI wait = openWaitDoctor(id);
        // The spinner shows while the details load and must close even though the server refuses
        // another account's appointment.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertTrue(Host.idleUntil(() -> !spinner.isShowing(), 10000));
    }

    @Test
    public void deviceTestReportsCameraAndMicrophone() {
        // The package manager reports a camera, so the camera check can pass.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Every read fills the buffer with the same non-zero byte and reports it full, so the
        // microphone check sees a signal.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                java.util.Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });
        Host.startLoggedIn(user);
        WaitDoctorUI wait = openWaitDoctor(paidAppointment());
        assertTrue(Host.idleUntil(() -> shows(wait, "09:00~11:00"), 10000));
        wait.findViewById(R.id.activity_wait_doctor_test_environment_btn).performClick();
        Activity test = startNextShown();
        assertTrue(test instanceof EnvironmentTestUI);
        // The device test takes longer than the other waits, hence fifteen seconds.
        assertTrue(Host.idleUntil(() -> shows(test, "检测完成，设备正常"), 15000));
        assertEquals("正常", text(test, R.id.activity_environment_test_camera_result_tv));
        assertEquals("正常", text(test, R.id.activity_environment_test_microphone_result_tv));
    }

    @Test
    public void onTheDayTheFirstPatientWaitingHasNoneAhead() {
        Host.startLoggedIn(user);
        backend.addAppointment(backend.addAccount("13800000002", "secret2").id, 5003, 10, 0); // seen already
        // The other appointment of doctor 5003 belongs to another account and is no longer
        // waiting, so none is counted ahead of this one.
        int id = backend.addAppointment(user.id, 5003, 8, 0).getIntValue("appointment_id");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // With the begin time at midnight today the screen shows the queue line, and its estimated
        // start is 00:00.
        backend.appointment(id).getJSONObject("doctor_scheduing").put("begin_dt", today + " 00:00:00"); // the day has come
        WaitDoctorUI wait = openWaitDoctor(id);
        assertTrue(Host.idleUntil(() -> shows(wait, "您前面还有0位患者，预计00:00开始会诊"), 10000));
    }

    @Test
    public void paidAppointmentWaitsForTheDoctorWithItsSchedule() {
        Host.startLoggedIn(user);
        int id = paidAppointment();
        WaitDoctorUI wait = openWaitDoctor(id);
        // begin_dt holds a date and a time separated by a space; the screen shows only the date
        // part.
        String begin = backend.appointment(id).getJSONObject("doctor_scheduing").getString("begin_dt");
        assertTrue(Host.idleUntil(() -> Host.texts(wait).contains("09:00~11:00"), 10000));
        List<String> texts = Host.texts(wait);
        assertTrue(texts.toString(), texts.contains(begin.split(" ")[0]));
        assertTrue(texts.toString(), texts.contains("李明华"));
    }
}
