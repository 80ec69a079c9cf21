package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.velmeria.doctor.R;
import host.Backend;
import host.Host;

/** J3.1 Appointments tab, J3.2 choose type, J3.3 apply (voice, photos), J3.4 waiting for the assistant. */
@RunWith(RobolectricTestRunner.class)
public class AppointTest {

    private Backend backend;
    private Backend.Account account;

    @Before
    public void setUp() {
        backend = Host.start();
        account = backend.addAccount("13800000001", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Runs the screen the activity started for a result, lets the test drive it, and hands its result back. */
    static Activity forResult(Activity from, java.util.function.Consumer<Activity> drive) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", next);
        try {
            Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(cls, next.intent).setup().get();
            drive.accept(screen);
            assertTrue(screen.isFinishing());
            shadowOf(from).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static String photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static void type(Activity screen, int field, int confirm, int input, String text) {
        screen.findViewById(field).performClick();
        ((TextView) screen.findViewById(input)).setText(text);
        screen.findViewById(confirm).performClick();
    }

    private MainUI appointTab() {
        MainUI main = (MainUI) Host.startLoggedIn(account);
        main.findViewById(R.id.activity_main_appoint_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    @Test
    public void applyForVideoConsultationWithVoiceAndPhotosShowsInAppointments() throws Exception {
        MainUI main = appointTab();
        View tab = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        assertTrue(Host.idleUntil(() -> tab.findViewById(R.id.fragment_appoint_start_apply_btn).isShown(), 5000));
        tab.findViewById(R.id.fragment_appoint_start_apply_btn).performClick();
        Activity choose = Host.startNext();
        assertTrue(choose instanceof ChooseConsultTypeUI);
        choose.findViewById(R.id.apply_consultation_national_instruction_ll).performClick();
        ApplyAppointmentUI apply = (ApplyAppointmentUI) Host.startNext();
        assertTrue(Host.texts(apply).contains(apply.getString(R.string.apply_consultation_video_consult)));

        apply.findViewById(R.id.activity_apply_appointment_no_patient_info_ll).performClick();
        forResult(apply, fill -> {
            type(fill, R.id.activity_fill_patient_info_name_et, R.id.activity_fill_patient_info_input_confirm_tx,
                    R.id.activity_fill_patient_info_input_et, "张三");
            type(fill, R.id.activity_fill_patient_info_tel_et, R.id.activity_fill_patient_info_input_confirm_tx,
                    R.id.activity_fill_patient_info_input_et, "13900000002");
            fill.findViewById(R.id.action_bar_right_text).performClick();
        });

        final String one = photo("one.png", 0xffcc3333);
        final String two = photo("two.png", 0xff3333cc);
        apply.findViewById(R.id.activity_apply_appointment_no_illness_info_ll).performClick();
        forResult(apply, fill -> {
            type(fill, R.id.activity_fill_illness_state_input_name_et, R.id.activity_fill_illness_state_confirm_btn,
                    R.id.activity_fill_illness_state_input_et, "肺结节");
            type(fill, R.id.activity_fill_illness_state_desc_et, R.id.activity_fill_illness_state_confirm_btn,
                    R.id.activity_fill_illness_state_input_et, "体检发现肺部结节两月");
            // appeal type from the action sheet
            fill.findViewById(R.id.activity_fill_illness_state_choose_type_iv).performClick();
            assertTrue(Host.idleUntil(() -> Host.texts(fill).contains("治疗方案"), 5000));
            clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "治疗方案");
            // a recording of more than three seconds
            fill.findViewById(R.id.activity_fill_illness_state_record_start_ib).performClick();
            boolean recording = Host.idleUntil(() -> fill.findViewById(R.id.activity_fill_illness_state_record_after_ll).isShown(), 5000);
            assertTrue("" + ShadowToast.getTextOfLatestToast(), recording);
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(4));
            fill.findViewById(R.id.activity_fill_illness_state_record_operation_ib).performClick();
            // two photos handed back as the picker does
            fill.findViewById(R.id.layout_fill_illness_pic_asi).performClick();
            forResult(fill, picker -> {
                Intent data = new Intent();
                ArrayList<String> paths = new ArrayList<>();
                paths.add(one);
                paths.add(two);
                data.putStringArrayListExtra("SELECTED_PHOTOS", paths);
                picker.setResult(Activity.RESULT_OK, data);
                picker.finish();
            });
            fill.findViewById(R.id.action_bar_right_text).performClick();
        });
        assertTrue(Host.texts(apply).contains("肺结节"));

        apply.findViewById(R.id.activity_apply_appointment_commit_btn).performClick();
        assertTrue(Host.idleUntil(apply::isFinishing, 15000));
        Activity waiting = Host.startNext();
        assertTrue(waiting instanceof LoggingIllnessUI);

        JSONObject stored = null;
        for (int id = 1000; id < 1100 && stored == null; id++) {
            JSONObject a = backend.appointment(id);
            if (a != null && a.getIntValue("user_id") == account.id) stored = a;
        }
        assertNotNull(stored);
        assertEquals("张三", stored.getJSONObject("patient_info").getString("real_name"));
        assertEquals("体检发现肺部结节两月", stored.getString("patient_desc"));
        assertEquals(1, stored.getJSONObject("appointment_extends").getIntValue("scheduing_type"));
        assertTrue(stored.getString("file_path").endsWith(".amr"));
        assertNotNull(backend.appoint.file(stored.getString("file_path")));
        final int id = stored.getIntValue("appointment_id");
        assertTrue(Host.idleUntil(() -> backend.appoint.materials(id).size() == 2, 10000));

        // the Appointments tab, pulled down, shows it with its state
        main.getSupportFragmentManager().executePendingTransactions();
        pullDown(main.findViewById(R.id.fragment_appoint_appoint_pull_refresh_layout));
        assertTrue(Host.idleUntil(() -> Host.texts(main).contains(main.getString(R.string.appoint_state_wait_communicate)), 10000));
        assertTrue(Host.texts(main).contains("张三"));
    }

    /** A pull down on the list, as a finger does. */
    static void pullDown(View layout) {
        cn.velmeria.doctor.pullview.PullToRefreshLayout pull = (cn.velmeria.doctor.pullview.PullToRefreshLayout) layout;
        pull.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.onTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    /** Clicks the first view under root whose text is the given one. */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
