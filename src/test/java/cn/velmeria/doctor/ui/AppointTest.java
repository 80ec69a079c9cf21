/*
 * Robolectric tests that drive the appointment screens against an in-process backend and then
 * check both the screens and the backend's stored data. Before each test, setUp starts a fresh
 * backend and account. Each test seeds appointments on the backend, opens a screen (through
 * Host.startLoggedIn and the Appointments tab, or Robolectric.buildActivity with an Intent extra),
 * clicks its views, and waits with Host.idleUntil for asynchronous work to settle. Assertions read
 * Robolectric shadows (started intents, toasts, dialogs) and the backend's records. The static
 * helpers return results from screens started for a result, hand back picked photos, simulate pull
 * gestures and click views by their text. The application's started-activity queue is shared
 * across a test: getNextStartedActivity consumes an entry and peekNextStartedActivity does not, so
 * the order of these calls matters.
 */
package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Appointments tab, choose type, apply (voice, photos), waiting for the assistant, materials, image consultation, reschedule help. */
@RunWith(RobolectricTestRunner.class)
public class AppointTest {

    /**
     * Replaced before every test by setUp. Tests seed appointments on it and read its stored
     * appointments and materials to check what the screens sent.
     */
    private Backend backend;
    /**
     * The user every test logs in as; its id is the key for appointmentsOf and addAppointment.
     */
    private Backend.Account account;

    /**
     * Grants the recording, storage and camera permissions up front so the screens find them
     * granted. Marks external storage as mounted so getExternalFilesDir, which photo writes to,
     * has a volume to use.
     */
    @Before
    public void setUp() {
        backend = Host.start();
        account = backend.addAccount("13800000001", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Pairs with Host.start in setUp, so each test begins with a backend of its own.
     */
    @After
    public void tearDown() {
        Host.stop();
    }

    /** Runs the screen the activity started for a result, lets the test drive it, and hands its result back. */
    static Activity forResult(Activity from, java.util.function.Consumer<Activity> drive) {
        // Takes the next intent the activity started for a result off its shadow's queue, so a
        // second call sees the next one. If nothing was started, the assertion fails here.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", next);
        try {
            // The target class comes from the intent's component name. It is built with that same
            // intent so the screen reads the extras it was given, and setup() takes it through
            // create, start and resume.
            Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(cls, next.intent).setup().get();
            drive.accept(screen);
            // The drive callback must finish the screen itself; the result is only read from a
            // finished screen.
            assertTrue(screen.isFinishing());
            // Delivers the finished screen's result code and data to the caller's
            // onActivityResult, as the system would on return.
            shadowOf(from).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            return screen;
        } catch (ClassNotFoundException e) {
            // Thrown when the started class is not on the test classpath.
            throw new IllegalStateException(e);
        }
    }

    /** The photo picker the screen started hands these photos back, as the picker does. */
    static void pickPhotos(Activity from, String... photos) {
        // The picker screen is built, but none of its own picking runs. The callback sets
        // RESULT_OK with the given paths under SELECTED_PHOTOS and finishes, which meets
        // forResult's finish check.
        forResult(from, picker -> {
            picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                    new ArrayList<>(java.util.Arrays.asList(photos))));
            picker.finish();
        });
    }

    /** Fills the patient's name and phone in FillPatientInfoUI, opened from the apply form. */
    static void fillPatient(Activity apply, String name, String phone) {
        // Tapping the empty patient row is what starts the fill screen for a result, which
        // forResult then picks up.
        apply.findViewById(R.id.activity_apply_appointment_no_patient_info_ll).performClick();
        forResult(apply, fill -> {
            // Name and phone both go through the same shared input field and confirm button, one
            // after the other.
            type(fill, R.id.activity_fill_patient_info_name_et, R.id.activity_fill_patient_info_input_confirm_tx,
                    R.id.activity_fill_patient_info_input_et, name);
            type(fill, R.id.activity_fill_patient_info_tel_et, R.id.activity_fill_patient_info_input_confirm_tx,
                    R.id.activity_fill_patient_info_input_et, phone);
            // The action bar's right text sends the filled info back to the apply form.
            fill.findViewById(R.id.action_bar_right_text).performClick();
        });
    }

    /**
     * Writes a 40x30 PNG of one solid colour into the app's external files directory and returns
     * its path. Distinct colours give distinct file contents, and reusing a name overwrites the
     * earlier file.
     */
    static String photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Clicks a form field to open the shared input, sets the text there, then confirms. The field
     * click comes first so the input is in place before the text lands in it.
     */
    static void type(Activity screen, int field, int confirm, int input, String text) {
        screen.findViewById(field).performClick();
        ((TextView) screen.findViewById(input)).setText(text);
        screen.findViewById(confirm).performClick();
    }

    /**
     * Flushing the pending fragment transaction makes the tab tagged "1", and its view, exist by
     * the time callers look it up.
     */
    private MainUI appointTab() {
        MainUI main = (MainUI) Host.startLoggedIn(account);
        main.findViewById(R.id.activity_main_appoint_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    @Test
    public void applyForVideoConsultationWithVoiceAndPhotosShowsInAppointments() throws Exception {
        MainUI main = appointTab();
        // Tag "1" is the Appointments fragment, the same lookup appointList uses.
        View tab = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        // Waits until the first load of the tab has shown the start-apply button before clicking
        // it.
        assertTrue(Host.idleUntil(() -> tab.findViewById(R.id.fragment_appoint_start_apply_btn).isShown(), 5000));
        tab.findViewById(R.id.fragment_appoint_start_apply_btn).performClick();
        // Host.startNext hands back the activity the last click started.
        Activity choose = Host.startNext();
        assertTrue(choose instanceof ChooseConsultTypeUI);
        // This row leads to the apply form for a video consultation, which the next assertion
        // checks through the form's text.
        choose.findViewById(R.id.apply_consultation_national_instruction_ll).performClick();
        ApplyAppointmentUI apply = (ApplyAppointmentUI) Host.startNext();
        assertTrue(Host.texts(apply).contains(apply.getString(R.string.apply_consultation_video_consult)));

        fillPatient(apply, "张三", "13900000002");

        // Two photos in different colours, so the two uploads differ in content.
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
            // The appeal types come up in a dialog. Once its option text appears, the option is
            // clicked inside the latest dialog's view tree.
            assertTrue(Host.idleUntil(() -> Host.texts(fill).contains("治疗方案"), 5000));
            clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "治疗方案");
            // a recording of more than three seconds
            fill.findViewById(R.id.activity_fill_illness_state_record_start_ib).performClick();
            // The recorded-state row shows only once recording has started. The latest toast's
            // text is the failure message, so a refused start says why.
            boolean recording = Host.idleUntil(() -> fill.findViewById(R.id.activity_fill_illness_state_record_after_ll).isShown(), 5000);
            assertTrue("" + ShadowToast.getTextOfLatestToast(), recording);
            // Moving the system clock on four seconds makes the recording longer than three
            // seconds before the operation button stops it.
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(4));
            fill.findViewById(R.id.activity_fill_illness_state_record_operation_ib).performClick();
            // two photos handed back as the picker does
            fill.findViewById(R.id.layout_fill_illness_pic_asi).performClick();
            // Consumes the picker that the photo view just started for a result.
            pickPhotos(fill, one, two);
            // Returning from the illness screen delivers the name, description, recording and
            // photos to the apply form.
            fill.findViewById(R.id.action_bar_right_text).performClick();
        });
        // The apply form now shows the illness name typed above.
        assertTrue(Host.texts(apply).contains("肺结节"));

        apply.findViewById(R.id.activity_apply_appointment_commit_btn).performClick();
        // The commit finishes asynchronously, so this waits up to 15 seconds for the form to
        // close.
        assertTrue(Host.idleUntil(apply::isFinishing, 15000));
        Activity waiting = Host.startNext();
        assertTrue(waiting instanceof LoggingIllnessUI);

        // The backend holds exactly one appointment for the account. A scheduing_type of 1 matches
        // the video consultation chosen above, and a file_path ending in .amr, with the file
        // present on the backend, shows the recording was uploaded.
        assertEquals(1, backend.appoint.appointmentsOf(account.id).size());
        JSONObject stored = backend.appoint.appointmentsOf(account.id).get(0);
        assertEquals("张三", stored.getJSONObject("patient_info").getString("real_name"));
        assertEquals("体检发现肺部结节两月", stored.getString("patient_desc"));
        assertEquals(1, stored.getJSONObject("appointment_extends").getIntValue("scheduing_type"));
        assertTrue(stored.getString("file_path").endsWith(".amr"));
        assertNotNull(backend.appoint.file(stored.getString("file_path")));
        final int id = stored.getIntValue("appointment_id");
        // The photos upload after the appointment exists, under its id; both of them must arrive.
        assertTrue(Host.idleUntil(() -> backend.appoint.materials(id).size() == 2, 10000));

        // the Appointments tab, pulled down, shows it with its state
        main.getSupportFragmentManager().executePendingTransactions();
        // The list's parent is the pull-to-refresh layout that pullDown casts to.
        pullDown((View) appointList(main).getParent());
        // The new appointment appears with its waiting-to-communicate state text and the patient's
        // name.
        assertTrue(Host.idleUntil(() -> Host.texts(main).contains(main.getString(R.string.appoint_state_wait_communicate)), 10000));
        assertTrue(Host.texts(main).contains("张三"));
    }

    @Test
    public void aSavedRecordingRemovedOnReopeningLeavesTheScreenReadyToRecordAgain() throws Exception {
        // Logs in first so the screens below have a session to work with.
        Host.startLoggedIn(account);
        // A recording file is written to the temp path, and its path and a 5000 ms duration go
        // into the info extra that the fill screen opens with.
        java.io.File saved = new java.io.File(cn.velmeria.doctor.manager.SdManager.getInstance().getTempPath(), "saved.amr");
        java.nio.file.Files.write(saved.toPath(), "#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        cn.velmeria.doctor.entity.ApplyAppointInfo info = new cn.velmeria.doctor.entity.ApplyAppointInfo();
        info.setFilePath(saved.getPath());
        info.setRecordDuration(5000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillIllnessStateUI.class).putExtra("key_illness_des_info", info);
        FillIllnessStateUI fill = Robolectric.buildActivity(FillIllnessStateUI.class, intent).setup().get();
        // Given a saved recording, the screen opens in its recorded state.
        assertTrue(fill.findViewById(R.id.activity_fill_illness_state_record_after_ll).isShown());

        // In the recorded state, the operation button lets the recording go: the start button
        // comes back and the recorded row hides.
        fill.findViewById(R.id.activity_fill_illness_state_record_operation_ib).performClick();
        assertTrue(fill.findViewById(R.id.activity_fill_illness_state_record_start_ib).isShown());
        assertFalse(fill.findViewById(R.id.activity_fill_illness_state_record_after_ll).isShown());
        assertTrue(saved.exists()); // the saved recording is only let go, not deleted
    }

    @Test
    public void applyWithoutPatientNameIsRefusedBeforeSubmit() {
        Host.startLoggedIn(account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyAppointmentUI.class);
        intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 3);
        // Consult type 3 with nothing filled in, so the commit has no patient name.
        ApplyAppointmentUI apply = Robolectric.buildActivity(ApplyAppointmentUI.class, intent).setup().get();
        // Counted before the commit so the last assertion can show that nothing was added.
        int before = backend.appoint.appointmentsOf(account.id).size();
        apply.findViewById(R.id.activity_apply_appointment_commit_btn).performClick();
        // The condition is never true, so this just runs the looper for 500 ms. Its false result
        // is ignored on purpose.
        Host.idleUntil(() -> false, 500);
        // The refusal is a toast that asks for the name, and the form stays open.
        assertEquals(apply.getString(R.string.apply_appointment_input_name), ShadowToast.getTextOfLatestToast());
        assertTrue(!apply.isFinishing());
        assertEquals(before, backend.appoint.appointmentsOf(account.id).size());
    }

    @Test
    public void waitingForTheAssistantMovesOnWhenTheAssistantSetsTheNextState() {
        Host.startLoggedIn(account);
        // The third argument is the appointment state (1 here), as the brief below repeats.
        final int id = backend.addAppointment(account.id, 5001, 1, 0).getIntValue("appointment_id");
        // Built by hand to match the stored appointment: the same id, state 1 and scheduling type
        // 1.
        cn.velmeria.doctor.volley.reqresp.entity.AppointBrief brief = new cn.velmeria.doctor.volley.reqresp.entity.AppointBrief();
        brief.appointment_id = id;
        brief.appointment_stat = 1;
        brief.appointment_extends = new cn.velmeria.doctor.volley.reqresp.entity.AppointExtendInfo();
        brief.appointment_extends.scheduing_type = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoggingIllnessUI.class);
        // The brief class's canonical name is the extra key these screens use, the same key the
        // assertions read back.
        intent.putExtra(cn.velmeria.doctor.volley.reqresp.entity.AppointBrief.class.getCanonicalName(), brief);
        LoggingIllnessUI waiting = Robolectric.buildActivity(LoggingIllnessUI.class, intent).setup().get();
        // A fixed 500 ms wait that lets the screen's first requests run.
        Host.idleUntil(() -> false, 500);

        // the material button opens the material screen of a video consultation
        waiting.findViewById(R.id.activity_pre_communicate_material_manager_ll).performClick();
        // getNextStartedActivity removes this intent from the queue, so the peek below only sees
        // what starts later.
        assertEquals(UploadMedicalHistoryUI.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // the assistant has talked to the patient: the appointment is to be paid, pushed as message 41
        backend.setAppointState(id, 2, 0);
        // Peeks without consuming, so the get on the next line still finds the intent.
        assertTrue(Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentUI.class.getName(), next.getComponent().getClassName());
        // The payment screen receives the brief with the new state, 2.
        assertEquals(2, ((cn.velmeria.doctor.volley.reqresp.entity.AppointBrief) next.getSerializableExtra(
                cn.velmeria.doctor.volley.reqresp.entity.AppointBrief.class.getCanonicalName())).appointment_stat);
    }

    @Test
    public void rescheduleFromTheTabMenuListsTheAppointmentsWaitingForTheDoctor() {
        // Only the state-9 appointment should be offered for rescheduling; the state-3 one is
        // added to show that it is left out.
        final int waiting = backend.addAppointment(account.id, 5001, 9, 0).getIntValue("appointment_id");
        backend.addAppointment(account.id, 5001, 3, 0);
        MainUI main = appointTab();
        // Both appointments are in the tab's list before the menu opens.
        assertTrue(Host.idleUntil(() -> appointList(main).getAdapter() != null && appointList(main).getAdapter().getCount() == 2, 10000));
        // The tab's action bar right text opens a menu dialog; its reschedule item starts the
        // reschedule screen.
        main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.action_bar_right_text).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.actionbar_option_window_reschedule_tv).performClick();
        Activity alter = Host.startNext();
        assertTrue(alter instanceof VisitAlterUI);
        android.widget.ListView list = alter.findViewById(R.id.activity_visit_alter_appoint_slv);
        // Waits for the rescheduling notice and a list of exactly one row.
        assertTrue(Host.idleUntil(() -> Host.texts(alter).contains("会诊开始前 24 小时可联系助理改约一次。")
                && list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        // That single row is the state-9 appointment.
        assertEquals(waiting, ((cn.velmeria.doctor.volley.reqresp.entity.AppointBrief) list.getAdapter().getItem(0)).appointment_id);

        // a row asks for the appointment's assistant
        list.performItemClick(null, 0, 0);
        // Either the assistant's number or name showing counts as a success.
        assertTrue(Host.idleUntil(() -> Host.texts(alter).contains("4000000001") || Host.texts(alter).contains("王助理"), 10000));
    }

    @Test
    public void relateAnotherAppointmentToTheMaterials() {
        // The other appointment, in state 14, is what should be offered for relating. The state-3
        // one is opened, and state 3 routes to the upload screen.
        final int other = backend.addAppointment(account.id, 5002, 14, 0).getIntValue("appointment_id");
        final int id = backend.addAppointment(account.id, 5001, 3, 0).getIntValue("appointment_id");
        MainUI main = appointTab();
        // Both rows are loaded before the state-3 row is tapped.
        assertTrue(Host.idleUntil(() -> appointList(main).getAdapter() != null && appointList(main).getAdapter().getCount() == 2, 10000));
        tapRow(appointList(main), id);
        Activity upload = Host.startNext();
        assertTrue(Host.idleUntil(() -> upload.findViewById(R.id.activity_umh_relate_record_btn).isShown(), 10000));
        upload.findViewById(R.id.activity_umh_relate_record_btn).performClick();
        forResult(upload, relate -> {
            android.widget.ListView list = relate.findViewById(R.id.activity_relate_record_lv);
            // the user's other appointments
            assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 1, 10000));
            int row = indexOf(list, other);
            // The row view comes from the adapter so the click has a real row to act on.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            // Confirming finishes the relate screen, and forResult then returns its result to the
            // upload screen.
            relate.findViewById(R.id.activity_relate_record_config_btn).performClick();
            assertTrue(Host.idleUntil(relate::isFinishing, 10000));
        });
        android.widget.GridView records = upload.findViewById(R.id.activity_upload_medical_history_relate_record_gv);
        // The related record shows in the grid.
        assertTrue(Host.idleUntil(() -> records.getAdapter().getCount() == 1 && records.isShown(), 10000));
        // the record shows the date of its op_time, year over month and day
        String opTime = ((cn.velmeria.doctor.volley.reqresp.entity.RelateRecordInfo) records.getAdapter().getItem(0)).op_time;
        // For an op_time of the form YYYY-MM-DD hh:mm, substring(0, 4) gives YYYY and substring(5,
        // 10) gives MM-DD. The row shows them on two lines.
        assertTrue(opTime, opTime.matches("\\d{4}-\\d{2}-\\d{2} .*"));
        View record = records.getAdapter().getView(0, null, records);
        assertEquals(opTime.substring(0, 4) + "\n" + opTime.substring(5, 10),
                ((TextView) record.findViewById(R.id.item_relate_record_date_tv)).getText().toString());
    }

    @Test
    public void imageConsultationShowsTheCheckedImagesAndOpensOne() {
        MainUI main = appointTab();
        JSONObject a = backend.addAppointment(account.id, 5001, 1, 0);
        // The returned JSON is changed in place to scheduling type 2 before the list is pulled
        // down.
        a.getJSONObject("appointment_extends").put("scheduing_type", 2);
        final int id = a.getIntValue("appointment_id");
        // One checked material, with a name and a URL, for the image screen to list.
        backend.appoint.addCheckedMaterial(id, "胸部CT", "http://dfs.mainsite.example/dicom/" + id);
        // The appointment was added after the tab loaded, so a pull down is needed to fetch it.
        pullDown((View) appointList(main).getParent());
        assertTrue(Host.idleUntil(() -> appointList(main).getAdapter() != null && appointList(main).getAdapter().getCount() == 1, 10000));
        tapRow(appointList(main), id);
        Activity waiting = Host.startNext();
        assertTrue(waiting instanceof LoggingIllnessUI);
        // the entry turns to its "has materials" look once the materials are loaded
        TextView entry = waiting.findViewById(R.id.activity_pre_communicate_material_manager_tv);
        // The entry's text turns to this colour once the materials have loaded, so the wait is on
        // that colour.
        assertTrue(Host.idleUntil(() -> entry.getCurrentTextColor() == waiting.getResources().getColor(R.color.color_32b2c9), 10000));
        waiting.findViewById(R.id.activity_pre_communicate_material_manager_ll).performClick();
        Activity images = Host.startNext();
        assertTrue(images instanceof ImageMedicalManageUI);
        assertTrue(Host.texts(images).contains("胸部CT"));
        ((android.view.ViewGroup) images.findViewById(R.id.activity_image_medical_manage_have_dcm_ll)).getChildAt(0).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserUI.class.getName(), browser.getComponent().getClassName());
        // The URL reaches the browser unchanged, under the url_name extra.
        assertEquals("http://dfs.mainsite.example/dicom/" + id, browser.getStringExtra("url_name"));
    }

    @Test
    public void imageMaterialsOpenedBeforeTheyLoadShowNoImagesYet() {
        Host.startLoggedIn(account);
        JSONObject a = backend.addAppointment(account.id, 5001, 1, 0);
        a.getJSONObject("appointment_extends").put("scheduing_type", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoggingIllnessUI.class);
        intent.putExtra(cn.velmeria.doctor.volley.reqresp.entity.AppointBrief.class.getCanonicalName(), com.alibaba.fastjson.JSON.parseObject(
                a.toJSONString(), cn.velmeria.doctor.volley.reqresp.entity.AppointBrief.class));
        // The screen is opened and left while the test holds the backend's monitor.
        synchronized (backend) { // the server is busy: the materials have not come back yet
            LoggingIllnessUI waiting = Robolectric.buildActivity(LoggingIllnessUI.class, intent).setup().get();
            waiting.findViewById(R.id.activity_pre_communicate_material_manager_ll).performClick();
            Activity images = Host.startNext();
            assertTrue(images instanceof ImageMedicalManageUI);
            // With no materials loaded yet, the image screen shows its no-materials text and
            // layout.
            assertTrue(Host.texts(images).contains(images.getString(R.string.image_medical_manage_no_medical)));
            assertTrue(images.findViewById(R.id.activity_image_medical_manage_no_dcm_ll).isShown());
        }
    }

    @Test
    public void aPictureStillUploadingIsBrowsedFromItsLocalFile() throws Exception {
        Host.startLoggedIn(account);
        final int id = backend.addAppointment(account.id, 5001, 3, 0).getIntValue("appointment_id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadMedicalHistoryUI.class);
        intent.putExtra(cn.velmeria.doctor.volley.reqresp.entity.AppointBrief.class.getCanonicalName(), com.alibaba.fastjson.JSON.parseObject(
                backend.appointment(id).toJSONString(), cn.velmeria.doctor.volley.reqresp.entity.AppointBrief.class));
        UploadMedicalHistoryUI upload = Robolectric.buildActivity(UploadMedicalHistoryUI.class, intent).setup().get();
        // The add button is part of the grid and can be missing before the first load, hence the
        // null check.
        assertTrue(Host.idleUntil(() -> upload.findViewById(R.id.item_material_pic_list_add_btn) != null
                && upload.findViewById(R.id.item_material_pic_list_add_btn).isShown(), 10000));
        final String one = photo("e.png", 0xff2288cc);
        android.widget.GridView grid = upload.findViewById(R.id.activity_upload_medical_history_content_upload_gv);
        // The picture is added while the test holds the backend's monitor; the upload is only
        // checked after the block.
        synchronized (backend) { // the server is busy: the upload waits for its answer
            // The add button opens a confirm dialog, then a source dialog, where the phone option
            // starts the picker.
            upload.findViewById(R.id.item_material_pic_list_add_btn).performClick();
            clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    upload.getString(R.string.dialog_upload_medical_config));
            // A fixed 300 ms wait lets the second dialog appear before it is searched.
            Host.idleUntil(() -> false, 300);
            clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    upload.getString(R.string.upload_detail_upload_type_phone));
            pickPhotos(upload, one);
            // Grid children are the pictures plus the add button, so two children means the one
            // picked picture is in place.
            assertTrue(Host.idleUntil(() -> grid.getChildCount() == 2, 5000));
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AppPicBrowseUI.class.getName(), browse.getComponent().getClassName());
            // While the upload waits, browsing is given the picture's local path, and that path is
            // a file on disk.
            String local = browse.getStringArrayListExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_localpaths").get(0);
            assertTrue(local, new File(local).isFile());
            assertEquals("", browse.getStringArrayListExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_serverurls").get(0));
        }
        // Once the monitor is released, the upload completes and the backend holds one material.
        assertTrue(Host.idleUntil(() -> backend.appoint.materials(id).size() == 1, 10000));
    }

    @Test
    public void anIncompleteFormIsSubmittedOnlyAfterConfirming() {
        Host.startLoggedIn(account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyAppointmentUI.class);
        // Consult type 2 with only the patient filled in, which the form treats as incomplete.
        intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 2);
        ApplyAppointmentUI apply = Robolectric.buildActivity(ApplyAppointmentUI.class, intent).setup().get();
        fillPatient(apply, "李四", "13900000003");
        apply.findViewById(R.id.activity_apply_appointment_commit_btn).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Instead of a refusal, the commit shows a confirm dialog, and nothing is stored yet.
        assertTrue(confirm.isShowing());
        assertEquals(0, backend.appoint.appointmentsOf(account.id).size());
        // the confirm button sits in the dialog's negative slot
        assertTrue(clickText(confirm.getWindow().getDecorView(), apply.getString(R.string.common_confirm)));
        assertTrue(Host.idleUntil(apply::isFinishing, 10000));
        assertTrue(Host.startNext() instanceof LoggingIllnessUI);
        // After confirming, the appointment is stored with the patient filled in above.
        assertEquals("李四", backend.appoint.appointmentsOf(account.id).get(0).getJSONObject("patient_info").getString("real_name"));
    }

    /** Taps the row of this appointment in the Appointments list. */
    static void tapRow(android.widget.ListView list, int appointmentId) {
        // Finds the row by appointment_id, skipping any adapter item that is not a brief.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof cn.velmeria.doctor.volley.reqresp.entity.AppointBrief
                    && ((cn.velmeria.doctor.volley.reqresp.entity.AppointBrief) item).appointment_id == appointmentId) {
                // The child index is the adapter position minus the first visible position, since
                // the list's children only cover the visible rows.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                // Waits up to 5 seconds for a screen to start, using peek so the caller can still
                // take the intent.
                Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
                return;
            }
        }
        // Fails the test when no row carries the id.
        throw new AssertionError("no row for " + appointmentId);
    }

    @Test
    public void appointmentsListRoutesEachStateToItsScreen() {
        // Each pair is the state and the second addAppointment argument, lined up by index with
        // the expected screen. For example, {4, 3} leads to the upload screen, {8, 2} to the
        // refund screen, and {15, 3} to the report screen.
        int[][] states = {{1, 0}, {2, 0}, {3, 0}, {4, 3}, {9, 0}, {10, 0}, {8, 2}, {15, 3}};
        Class<?>[] screens = {LoggingIllnessUI.class, PaymentUI.class, UploadMedicalHistoryUI.class, UploadMedicalHistoryUI.class,
                WaitDoctorUI.class, ReportUI.class, RefundStateUI.class, ReportUI.class};
        int[] ids = new int[states.length];
        for (int i = 0; i < states.length; i++) {
            ids[i] = backend.addAppointment(account.id, 5001, states[i][0], states[i][1]).getIntValue("appointment_id");
        }
        MainUI main = appointTab();
        android.widget.ListView list = main.findViewById(R.id.fragment_appoint_appoint_info_prv);
        // All eight rows fit on the first page, which holds 10 in the pull-up test.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == states.length, 10000));
        for (int i = 0; i < states.length; i++) {
            tapRow(list, ids[i]);
            // Consuming each intent keeps the next iteration from seeing the one before it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("state " + states[i][0] + "/" + states[i][1], next);
            // Every state opens its screen and passes on the tapped appointment's brief.
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(ids[i], ((cn.velmeria.doctor.volley.reqresp.entity.AppointBrief) next.getSerializableExtra(
                    cn.velmeria.doctor.volley.reqresp.entity.AppointBrief.class.getCanonicalName())).appointment_id);
        }
        // the pay button of the unpaid one
        View payRow = list.getAdapter().getView(indexOf(list, ids[1]), null, list);
        // The fee button on the state-2 row opens payment by itself, without tapping the row.
        payRow.findViewById(R.id.item_appoint_payment_fees).performClick();
        assertEquals(PaymentUI.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appointmentsListLoadsTheNextPageOnPullUp() {
        // Twelve appointments make a first page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) {
            backend.addAppointment(account.id, 5001, 14, 0);
        }
        MainUI main = appointTab();
        assertTrue(Host.idleUntil(() -> appointList(main).getAdapter() != null && appointList(main).getAdapter().getCount() == 10, 10000));
        cn.velmeria.doctor.pullview.PullToRefreshLayout pull = (cn.velmeria.doctor.pullview.PullToRefreshLayout) appointList(main).getParent();
        // A press low on the list that is released near the top, 990 px higher, is a pull up, the
        // reverse of pullDown.
        pull.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 1000, 0));
        pull.onTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        // The second page is appended, making 10 + 2 = 12 rows.
        assertTrue(Host.idleUntil(() -> appointList(main).getAdapter().getCount() == 12, 10000));
    }

    @Test
    public void appointmentsListKeepsItsRowsWhenThePulledUpPageIsEmpty() {
        // Eleven appointments load as a first page of 10.
        int[] ids = new int[11];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = backend.addAppointment(account.id, 5001, 14, 0).getIntValue("appointment_id");
        }
        MainUI main = appointTab();
        assertTrue(Host.idleUntil(() -> appointList(main).getAdapter() != null && appointList(main).getAdapter().getCount() == 10, 10000));
        // meanwhile one of them leaves the user's list on the server: the next page is empty
        backend.appointment(ids[0]).put("user_id", 0);
        cn.velmeria.doctor.pullview.PullToRefreshLayout pull = (cn.velmeria.doctor.pullview.PullToRefreshLayout) appointList(main).getParent();
        pull.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 1000, 0));
        pull.onTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        final String loading = main.getString(R.string.pull_loading);
        // The loading text shows right after the pull and must go away once the empty page comes
        // back.
        assertTrue(Host.texts(main).contains(loading));
        assertTrue(Host.idleUntil(() -> !Host.texts(main).contains(loading), 10000));
        View tab = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        assertTrue(appointList(main).isShown());
        // The 10 rows stay and the no-appointments view stays hidden.
        assertEquals(10, appointList(main).getAdapter().getCount());
        assertTrue(!tab.findViewById(R.id.fragment_appoint_no_appoint_rl).isShown());
    }

    /**
     * Returns null until the Appointments fragment and its view exist, which is why several waits
     * check for null.
     */
    static android.widget.ListView appointList(MainUI main) {
        android.support.v4.app.Fragment tab = main.getSupportFragmentManager().findFragmentByTag("1");
        return tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.fragment_appoint_appoint_info_prv);
    }

    /**
     * Returns -1 when no row has the id. Every item is cast to a brief.
     */
    static int indexOf(android.widget.ListView list, int appointmentId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((cn.velmeria.doctor.volley.reqresp.entity.AppointBrief) list.getAdapter().getItem(i)).appointment_id == appointmentId) return i;
        }
        return -1;
    }

    @Test
    public void uploadTwoMaterialsDeleteOneCommitThenRejectionRoutesBackToReupload() throws Exception {
        // State 3 routes to the upload screen, as the routing test shows.
        final int id = backend.addAppointment(account.id, 5001, 3, 0).getIntValue("appointment_id");
        MainUI main = appointTab();
        android.widget.ListView list = main.findViewById(R.id.fragment_appoint_appoint_info_prv);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        tapRow(list, id);
        Activity upload = Host.startNext();
        assertTrue(upload instanceof UploadMedicalHistoryUI);
        assertTrue(Host.idleUntil(() -> upload.findViewById(R.id.item_material_pic_list_add_btn) != null
                && upload.findViewById(R.id.item_material_pic_list_add_btn).isShown(), 10000));
        // a first visit: the guide shows over the screen
        ViewGroup decor = (ViewGroup) upload.getWindow().getDecorView();
        // On a first visit, the guide is added as the last child of the window's decor view.
        assertTrue(Host.idleUntil(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof cn.velmeria.doctor.customview.GuideView, 5000));

        // add two photos from the album
        upload.findViewById(R.id.item_material_pic_list_add_btn).performClick();
        assertTrue(clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                upload.getString(R.string.dialog_upload_medical_config)));
        // A fixed wait lets the source dialog replace the confirm dialog.
        Host.idleUntil(() -> false, 300);
        assertTrue(clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                upload.getString(R.string.upload_detail_upload_type_phone)));
        final String one = photo("a.png", 0xff33aa33);
        final String two = photo("b.png", 0xffaa33aa);
        pickPhotos(upload, one, two);
        assertTrue(Host.idleUntil(() -> backend.appoint.materials(id).size() == 2, 15000));
        final String uploaded = upload.getString(R.string.upload_detail_upload_success);
        // Each uploaded picture shows its own success text, so there must be two of them.
        assertTrue(Host.idleUntil(() -> Host.texts(upload).stream().filter(uploaded::equals).count() == 2, 10000));
        // The second material is the one expected to survive deleting the first grid item.
        String kept = backend.appoint.materials(id).get(1).getString("material_pic");

        // long press the first one and delete it
        android.widget.GridView grid = upload.findViewById(R.id.activity_upload_medical_history_content_upload_gv);
        // Three children: two pictures plus the add button.
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == 3, 5000));
        // The long-click listener is called directly, which puts the items into delete mode with a
        // delete icon.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Host.idleUntil(() -> grid.getChildAt(0).findViewById(R.id.item_material_pic_list_delete_iv).isShown(), 3000);
        grid.getChildAt(0).findViewById(R.id.item_material_pic_list_delete_iv).performClick();
        assertTrue(Host.idleUntil(() -> backend.appoint.materials(id).size() == 1, 10000));
        // The material left on the backend is the second one.
        assertEquals(kept, backend.appoint.materials(id).get(0).getString("material_pic"));

        // a tap browses it full screen, loaded from the server
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == 2, 5000));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity browse = Host.startNext();
        assertTrue(browse instanceof AppPicBrowseUI);
        // A finished upload is browsed from the server: the server base URL followed by the
        // material_pic path.
        assertEquals(cn.velmeria.doctor.app.ServerConfig.service3004Url + kept, browse.getIntent().getStringArrayListExtra(
                "cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_serverurls").get(0));
        // Closes the browser so the upload screen is back in front for the commit.
        browse.finish();

        // commit for review
        upload.findViewById(R.id.activity_upload_medical_history_bottom_tv).performClick();
        assertTrue(Host.idleUntil(() -> backend.appointment(id).getIntValue("appointment_stat") == 4, 10000));
        assertEquals(host.AppointOps.CHECK_WAIT, backend.appoint.materials(id).get(0).getIntValue("check_state"));
        assertTrue(Host.idleUntil(() -> upload.getString(R.string.commit_success).equals(ShadowToast.getTextOfLatestToast()), 5000));

        // the assistant rejects them: the tab (refreshed by the pushed message or pulled down) sends the
        // appointment back to the upload screen, with the reason
        backend.appoint.rejectMaterials(id, "片子不清晰，请重拍");
        upload.finish();
        // Pulls down to reload the tab's list after the rejection.
        pullDown((View) appointList(main).getParent());
        // the same list shows it for a second: the refreshes the pushed messages started are over
        final Object[] seen = {null, 0};
        assertTrue(Host.idleUntil(() -> {
            android.widget.ListView now = appointList(main);
            boolean ok = now != null && now.getAdapter() != null && now.getAdapter().getCount() == 1
                    && ((cn.velmeria.doctor.volley.reqresp.entity.AppointBrief) now.getAdapter().getItem(0)).stat_reason == 3;
            seen[1] = ok && now == seen[0] ? (Integer) seen[1] + 1 : 0;
            seen[0] = now;
            return (Integer) seen[1] >= 10;
        }, 15000));
        // The list is looked up again, since the settled list may be a different instance from the
        // earlier one.
        tapRow(appointList(main), id);
        Activity again = Host.startNext();
        assertTrue(again instanceof UploadMedicalHistoryUI);
        // The reopened upload screen shows the rejection reason.
        assertTrue(Host.idleUntil(() -> Host.texts(again).contains("片子不清晰，请重拍"), 10000));
    }

    /** A pull down on the list, as a finger does. */
    static void pullDown(View layout) {
        // The parent of the tab's list is always passed in here, so the cast holds.
        cn.velmeria.doctor.pullview.PullToRefreshLayout pull = (cn.velmeria.doctor.pullview.PullToRefreshLayout) layout;
        // The down event goes through the intercept hook and the up event through onTouchEvent, 50
        // ms later and 990 px lower, with no move events in between.
        pull.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.onTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    /** Clicks the first view under root whose text is the given one. */
    static boolean clickText(View root, String text) {
        // Searches depth first and checks a view before its children. A match returns whatever
        // performClick returns, so a match without a click listener gives false and the search
        // goes on to the next sibling.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        // No matching view was found, or none that handled the click.
        return false;
    }
}
