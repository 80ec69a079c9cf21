/*
 * Robolectric tests of VideoRoomUI opened from a hand-built Intent, with the Host backend holding
 * the account, the appointment and the room membership. One test joins with a front camera, waits
 * for the doctor, sees the call start and leaves through the confirm dialog. The other opens the
 * room with no camera and expects the rejoin action.
 */
package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import host.Backend;
import host.Host;

/** The older video room, from its own Intent. */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomTest {

    private Backend backend;
    private Backend.Account user;

    @Before
    public void setUp() {
        backend = Host.start();
        // Every test uses this one account, created on the Backend that Host.start() returns.
        user = backend.addAccount("13800000001", "secret1");
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static String text(VideoRoomUI room, int id) {
        // The TextView's text is turned into a String so that it can be compared with equals.
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /** Opens the room for this appointment of doctor 5001. */
    private static VideoRoomUI open(JSONObject a) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRoomUI.class);
        // The Intent carries the appointment id, doctor 5001, and the same JSON converted to
        // AppointmentDetailNewResp.
        intent.putExtra(VideoRoomUI.EXTRA_DATA_KEY_APPOINTMENT_ID, a.getIntValue("appointment_id"));
        intent.putExtra(VideoRoomUI.EXTRA_DATA_KEY_DOCTOR_ID, 5001);
        intent.putExtra(VideoRoomUI.EXTRA_DATA_KEY_APPOINTMENT, a.toJavaObject(AppointmentDetailNewResp.class));
        return Robolectric.buildActivity(VideoRoomUI.class, intent).setup().get();
    }

    @Test
    public void joinsWaitsForTheDoctorAndLeaves() {
        Host.startLoggedIn(user);
        JSONObject a = backend.addAppointment(user.id, 5001, 9, 0);
        int id = a.getIntValue("appointment_id");
        // Registering a front-facing camera at index 0 is what sets this test apart from the
        // no-camera one.
        Camera.CameraInfo front = new Camera.CameraInfo(); // the device has a front camera
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        VideoRoomUI room = open(a);

        // Joining is confirmed on both sides: the backend room lists the user, and the screen
        // shows the waiting title.
        assertTrue(Host.idleUntil(() -> backend.room.members(id).containsKey(user.id)
                && text(room, R.id.text_state_title).equals("医生尚未进入诊室，请耐心等待"), 10000));
        assertTrue(Host.idleUntil(() -> text(room, R.id.text_doctor).equals("李明华"), 10000));

        // The doctor's joining is driven from the backend, and the screen must switch to the
        // in-progress status.
        backend.room.doctorJoins(id);
        assertTrue(Host.idleUntil(() -> text(room, R.id.text_status).equals("视频会诊进行中"), 10000));

        room.findViewById(R.id.text_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.layout_video_option_ok_btn).performClick();
        // Confirming the exit finishes the room and takes the user out of the backend member list.
        assertTrue(Host.idleUntil(room::isFinishing, 10000));
        assertFalse(backend.room.members(id).containsKey(user.id));
        // After the user leaves, the first member left in the room must be doctor 5001.
        assertEquals(5001, backend.room.members(id).keySet().iterator().next().intValue());
    }

    @Test
    public void withoutACameraTheRoomOffersToRejoin() {
        Host.startLoggedIn(user);
        JSONObject a = backend.addAppointment(user.id, 5001, 9, 0);
        // No camera info is added in this test, so the room fails to connect and offers to rejoin.
        VideoRoomUI room = open(a); // the device has no camera
        assertTrue(Host.idleUntil(() -> backend.room.members(a.getIntValue("appointment_id")).containsKey(user.id)
                && text(room, R.id.text_status).equals("视频连接失败，请重新进入诊室"), 10000));
        // The action text is visible and reads as the rejoin label.
        assertEquals(View.VISIBLE, room.findViewById(R.id.text_action).getVisibility());
        assertEquals("重新进入诊室", text(room, R.id.text_action));
    }
}
