/*
 * Drives the report part of the app end to end under Robolectric, against a fake backend started
 * fresh for each test. Each test seeds an appointment through the backend and logs a user in. It
 * then reaches a screen either by tapping through the main screen's tabs or by building an
 * activity directly with an AppointBrief extra. consultedAppointment seeds the data, and
 * openFromAppointmentsTab or openMyReport walk from the main screen to a report screen. The tests
 * then wait on visible texts, dialogs, drawables or backend state, and the voice tests install a
 * media info provider first so durations come from file bytes.
 */
package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.a.a.prefs.PreferenceUtils;
import cn.velmeria.doctor.R;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import host.Backend;
import host.Host;

/** Waiting for the report, accept and finish, my reports, report detail with four tabs, voice playback. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Recreated in setUp for each test; tests change its appointments and reports before or after
     * login to decide what the app loads at start versus what reaches it while running.
     */
    private Backend backend;
    private Backend.Account user;
    /**
     * Set only by tests that log in through the main screen; openFromAppointmentsTab and
     * myReportsMarkedNew read it, so they must run after it is assigned.
     */
    private MainUI main;

    @Before
    public void setUp() {
        // Paired with Host.stop in tearDown, so no backend state carries over between tests.
        backend = Host.start();
        user = backend.addAccount("13800000011", "secret1");
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** An appointment after its video consultation, for a named patient. */
    private int consultedAppointment() {
        // Seeds an appointment for this user in backend state 9, which the appointments tab lists
        // under the see-consult-idea state text. The patient fields merged in are what later
        // assertions look for, and first_cure_result is shown on the medical tab.
        JSONObject a = backend.addAppointment(user.id, 5001, 9, 0);
        a.getJSONObject("patient_info").putAll(JSON.parseObject("{\"real_name\":\"张三\",\"age\":\"45\",\"gender\":0,\"first_cure_result\":\"高血压\"}"));
        // The id returned here keys every later backend call and the per-appointment file paths
        // for voice and picture downloads.
        return a.getIntValue("appointment_id");
    }

    /** Appointments tab → the row of this appointment, once it shows the report state; returns the screen it routes to. */
    private Activity openFromAppointmentsTab(int appointmentId) {
        main.findViewById(R.id.activity_main_appoint_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Waiting for the state text proves the list has loaded; without it the search below could
        // run on an empty list and click nothing.
        assertTrue(Host.idleUntil(() -> Host.texts(main).contains(main.getString(R.string.appoint_state_see_consult_idea)), 5000));
        Host.idleUntil(() -> false, 1000); // the tab settles after the state message
        // Fragment tag "1" is the appointments tab; the list can hold rows that are not
        // AppointBrief, so each item is type-checked before its id is compared.
        ListView list = main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.fragment_appoint_appoint_info_prv);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof AppointBrief && ((AppointBrief) item).appointment_id == appointmentId) {
                list.performItemClick(null, i, i);
            }
        }
        // The click starts the next screen asynchronously, so this polls until an intent is
        // queued; Host.startNext then builds the activity from it.
        assertTrue(Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
        return Host.startNext();
    }

    @Test
    public void waitingScreenSaysTheReportIsComingAndOffersTheAssistant() {
        int id = consultedAppointment();
        // Registers the assistant before the screen is built, so the later lookup behind the
        // action bar's right button finds this name and phone.
        backend.report.setAssistant(id, 7001, "王助理", "13900000000");
        Host.startLoggedIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitReportUI.class);
        // Round-tripping the backend JSON through fastjson yields the AppointBrief the screen
        // expects under its canonical class name key.
        intent.putExtra(AppointBrief.class.getCanonicalName(),
                JSON.parseObject(backend.appointment(id).toJSONString(), AppointBrief.class));
        WaitReportUI wait = Robolectric.buildActivity(WaitReportUI.class, intent).setup().get();

        String idea = wait.getString(R.string.report_consult_idea_title);
        assertTrue(Host.texts(wait).contains(wait.getString(R.string.my_appointment_wait_report, idea)));
        assertTrue(Host.texts(wait).contains("张三"));
        // Taken right after setup, so the latest dialog is the agree prompt shown on first open;
        // the preference checked next is keyed by appointment id, which ties the prompt to one
        // showing per appointment.
        Dialog agree = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(wait).contains(wait.getString(R.string.room_agree_dialog_message)));
        assertTrue(PreferenceUtils.getBoolean("key_wait_report_tip" + id, false));
        agree.dismiss();

        // The condition never holds, so only the timeout ends this wait, giving the detail request
        // time to finish before the assistant button is used.
        Host.idleUntil(() -> false, 1000); // the appointment detail arrives
        wait.findViewById(R.id.activity_wait_report_actionbar).findViewById(R.id.action_bar_right_btn).performClick();
        assertTrue(Host.idleUntil(() -> Host.texts(wait).contains("王助理"), 5000));
        assertTrue(Host.texts(wait).contains("13900000000"));
    }

    @Test
    public void writtenReportShowsAndAcceptingItFinishesTheAppointment() {
        int id = consultedAppointment();
        main = (MainUI) Host.startLoggedIn(user);
        // Written after login, so the report reaches the app while it runs rather than in its
        // initial load.
        backend.report.writeReport(id, "建议低盐饮食，三个月后复查", "请按时服用降压药");

        Activity report = openFromAppointmentsTab(id);
        assertTrue(report instanceof ReportUI);
        assertTrue(Host.idleUntil(() -> Host.texts(report).contains("请按时服用降压药"), 5000));
        assertTrue(Host.texts(report).contains("李明华"));
        assertTrue(Host.texts(report).contains("张三"));
        // Share opens a dialog; it is dismissed so the latest-dialog lookup after accepting finds
        // the confirmation instead.
        report.findViewById(R.id.activity_report_share_layout).findViewById(R.id.layout_share_2_friends_tv).performClick();
        assertTrue(Host.texts(report).contains(report.getString(R.string.share_app)));
        ShadowDialog.getLatestDialog().dismiss();

        assertTrue(report.findViewById(R.id.activity_report_bottom_bar).isShown());
        report.findViewById(R.id.activity_report_bottom_bar).performClick();
        String done = report.getString(R.string.report_finish_confirm_finish_in);
        assertTrue(Host.idleUntil(() -> Host.texts(report).contains(done), 5000));
        // Accepting moves the appointment to backend state 14 before the confirmation's positive
        // button closes the screen.
        assertEquals(14, backend.appointment(id).getIntValue("appointment_stat"));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_common_dialog_positive_btn).performClick();
        assertTrue(report.isFinishing());
        // After accepting, the My reports row must carry its new mark.
        assertTrue(myReportsMarkedNew());
    }

    /** My tab: whether the My reports row shows its "new" mark. */
    private boolean myReportsMarkedNew() {
        // Switches to the My tab and flushes the fragment transaction so the row's views exist
        // before isShown is read.
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main.findViewById(R.id.fragment_my_report_new_tv).isShown();
    }

    @Test
    public void aReportFinishedWhileOfflineMarksMyReportsNew() {
        // The appointment is already in state 14 before login, so the new mark must come from
        // messages delivered at startup rather than from an accept in this session.
        backend.setAppointState(consultedAppointment(), 14, 0);
        main = (MainUI) Host.startLoggedIn(user);
        Host.idleUntil(() -> false, 1000); // the offline messages arrive
        assertTrue(myReportsMarkedNew());
    }

    @Test
    public void doctorsVoiceMessageShowsItsLengthAndATapDownloadsAndPlaysIt() throws Exception {
        int id = consultedAppointment();
        // amr(50) gives 6 + 50 × 32 = 1606 bytes; the provider below maps that to (1606 − 6) / 32
        // × 20 = 1000 ms, shown as 1".
        byte[] amr = amr(50); // 1 s
        // Computed before the report exists so the provider can recognise the local file the app
        // downloads to and describe only that source.
        String path = SdManager.getInstance().getOrderVoicePath("v" + id + ".amr", id);
        List<String> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> { // plays the file for as long as its frames last
            // Returning null leaves any other source without media info.
            if (!source.equals(DataSource.toDataSource(path))) return null;
            byte[] data = readFile(path);
            // Records the first six bytes read back from disk, proving playback used the
            // downloaded file and its header.
            played.add(new String(data, 0, 6, java.nio.charset.StandardCharsets.US_ASCII));
            return new ShadowMediaPlayer.MediaInfo((data.length - 6) / 32 * 20, 0);
        });
        main = (MainUI) Host.startLoggedIn(user);
        backend.report.writeReport(id, "建议低盐饮食，三个月后复查", "v" + id + ".amr", amr, 1);

        Activity report = openFromAppointmentsTab(id);
        assertTrue(Host.idleUntil(() -> Host.texts(report).contains("1\""), 5000));
        View voice = report.findViewById(R.id.layout_report_voice_message_duration_tv);
        ImageView horn = ((View) voice.getParent()).findViewById(R.id.layout_report_voice_message_horn_iv);
        ((View) voice.getParent()).performClick();
        // Right after the tap the horn shows the animated drawable; once the 1000 ms playback ends
        // it must return to ic_horn_three.
        assertEquals(R.drawable.ic_animation_voice_horn, shadowOf(horn.getDrawable()).getCreatedFromResId());
        assertTrue(Host.idleUntil(() -> !played.isEmpty(), 5000));
        // The saved file must match the bytes the backend served exactly.
        assertTrue(Arrays.equals(amr, readFile(path)));
        assertEquals("#!AMR\n", played.get(0));
        assertTrue(Host.idleUntil(() -> shadowOf(horn.getDrawable()).getCreatedFromResId() == R.drawable.ic_horn_three, 3000));
    }

    /** An AMR-NB file: "#!AMR\n" and this many frames of 12.2 kbit/s (20 ms each). */
    private static byte[] amr(int frames) {
        // Six header bytes plus 32 bytes per frame; for 250 frames that is 6 + 8000 = 8006 bytes.
        byte[] amr = new byte[6 + frames * 32];
        System.arraycopy("#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, amr, 0, 6);
        // Only the first byte of each 32-byte frame is set; the rest of every frame stays zero.
        for (int i = 6; i < amr.length; i += 32) amr[i] = 0x3C;
        return amr;
    }

    @Test
    public void aSecondVoiceTappedWhileTheFirstPlaysTakesOverWithoutHoldingTheScreen() throws Exception {
        int id = consultedAppointment();
        // 250 frames at 20 ms is 5000 ms, matching the fixed 5000 ms media info and the 5" label
        // awaited below.
        byte[] amr = amr(250); // 5 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        main = (MainUI) Host.startLoggedIn(user);
        // Two voice messages on one appointment, each with its own file name, so the report lists
        // two voice rows.
        for (String name : new String[] {"a" + id + ".amr", "b" + id + ".amr"}) {
            backend.report.writeReport(id, "建议低盐饮食，三个月后复查", name, amr, 5);
            java.io.File file = new java.io.File(SdManager.getInstance().getOrderVoicePath(name, id));
            file.getParentFile().mkdirs();
            // Written at the app's own download path beforehand, so a tap plays at once without
            // waiting for a download.
            java.nio.file.Files.write(file.toPath(), amr); // downloaded before
        }

        Activity report = openFromAppointmentsTab(id);
        assertTrue(Host.idleUntil(() -> Host.texts(report).contains("5\""), 5000));
        ArrayList<View> found = new ArrayList<>();
        // Finds the horn icons by their content description, in layout order; exactly two means
        // one per voice message.
        report.getWindow().getDecorView().findViewsWithText(found, report.getString(R.string.report_voice), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(2, found.size());
        ImageView first = (ImageView) found.get(0);
        ImageView second = (ImageView) found.get(1);
        ((View) first.getParent()).performClick();
        assertEquals(R.drawable.ic_animation_voice_horn, shadowOf(first.getDrawable()).getCreatedFromResId());

        // The second tap must return within 0.5 s (500,000,000 ns), so switching must not block
        // while the first playback is stopped.
        long start = System.nanoTime();
        ((View) second.getParent()).performClick();
        assertTrue("the tap held the screen", System.nanoTime() - start < 500_000_000L);
        // Switching resets the first horn to the still drawable at once, while the second starts
        // animating shortly after.
        assertEquals(R.drawable.ic_horn_three, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertTrue(Host.idleUntil(() -> shadowOf(second.getDrawable()).getCreatedFromResId() == R.drawable.ic_animation_voice_horn, 3000));
    }

    @Test
    public void doctorsPictureShowsInTheReport() throws Exception {
        int id = consultedAppointment();
        // The PNG comes from AppointTest's photo helper, a single-colour image written to a file
        // and read back as bytes.
        byte[] png = readFile(AppointTest.photo("p.png", 0xff2266aa));
        main = (MainUI) Host.startLoggedIn(user);
        backend.report.writeReport(id, "建议低盐饮食，三个月后复查", "p" + id + ".png", png);

        Activity report = openFromAppointmentsTab(id);
        ViewGroup messages = report.findViewById(R.id.layout_report_message_ll);
        // One child in the message layout means the picture message arrived; that child's first
        // view is the image.
        assertTrue(Host.idleUntil(() -> messages.getChildCount() == 1, 5000));
        ImageView picture = (ImageView) ((ViewGroup) messages.getChildAt(0)).getChildAt(0);
        String path = SdManager.getInstance().getOrderPicPath("p" + id + ".png", id);
        // The placeholder ic_default_pic is replaced once the picture has been downloaded and set.
        assertTrue(Host.idleUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ic_default_pic, 5000));
        assertTrue(Arrays.equals(png, readFile(path)));
    }

    private static byte[] readFile(String path) {
        try {
            return java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
        } catch (java.io.IOException e) {
            // The unchecked wrap lets lambdas and helpers read files without declaring
            // IOException.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void acceptingBeforeTheReportIsWrittenIsRefused() {
        int id = consultedAppointment();
        main = (MainUI) Host.startLoggedIn(user);
        // State 10 routes the appointment to the report screen, but no report text was written for
        // it.
        backend.setAppointState(id, 10, 0); // report state without a report from the doctor
        Activity report = openFromAppointmentsTab(id);
        Host.idleUntil(() -> false, 1000);

        report.findViewById(R.id.activity_report_bottom_bar).performClick();
        // Waits the full two seconds so an asynchronous accept would have had time to change state
        // or show the confirmation.
        Host.idleUntil(() -> false, 2000);
        assertFalse(report.isFinishing());
        // The backend state stays 10 and the screen stays open, so the refusal leaves everything
        // unchanged.
        assertEquals(10, backend.appointment(id).getIntValue("appointment_stat"));
        assertFalse(Host.texts(report).contains(report.getString(R.string.report_finish_confirm_finish_in)));
    }

    /** Logs in, My tab → My reports → the one report; returns the report screen (its medical tab first). */
    private Activity openMyReport() {
        // Logs in here, so callers must seed the backend before calling.
        main = (MainUI) Host.startLoggedIn(user);
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.fragment_my_report_rl).performClick();
        Activity reports = Host.startNext();
        ListView list = reports.findViewById(R.id.activity_my_report_lv);
        assertTrue(Host.idleUntil(() -> list.getCount() == 1, 5000));
        // Robolectric lays out no list children on its own; populateItems creates them so
        // getChildAt(0) returns the report row.
        shadowOf(list).populateItems();
        assertTrue(Host.texts(reports).contains("张三"));
        list.getChildAt(0).findViewById(R.id.item_my_report_list_click_rl).performClick();
        Activity detail = Host.startNext();
        // The row opens ResultReportUI, which starts on its medical tab.
        assertTrue(detail instanceof ResultReportUI);
        return detail;
    }

    @Test
    public void myReportsListTheReportWithItsFourTabs() {
        int id = consultedAppointment();
        backend.report.writeReport(id, "建议低盐饮食，三个月后复查", "请按时服用降压药");
        backend.report.writeRecord(id, "头晕两周", "血压最高 160/100", "硝苯地平", "口服", "每日一次");
        Activity detail = openMyReport();
        // The title is the xx_report string formatted with the patient name, and first_cure_result
        // shows as the diagnosis.
        assertTrue(Host.idleUntil(() -> Host.texts(detail).contains(detail.getString(R.string.xx_report, "张三")), 5000));
        assertTrue(Host.texts(detail).contains("高血压"));
        // The written record fills the medical tab; the medicine shows with its label prefix, and
        // the no-record text must be absent.
        assertTrue(Host.idleUntil(() -> Host.texts(detail).containsAll(Arrays.asList("头晕两周", "血压最高 160/100", "药品：硝苯地平")), 5000));
        assertFalse(Host.texts(detail).contains(detail.getString(R.string.medical_no_record)));

        detail.findViewById(R.id.activity_patient_medical_tab_assist_rb).performClick();
        // Each tab swaps the fragment in the manager, so the wait checks the first fragment's
        // class rather than visible text.
        assertTrue(Host.idleUntil(() -> ((ResultReportUI) detail).getSupportFragmentManager().getFragments().stream().findFirst().orElse(null)
                instanceof cn.velmeria.doctor.fragment.AssistExamineFragment, 3000));
        detail.findViewById(R.id.activity_patient_medical_tab_relate_rb).performClick();
        assertTrue(Host.idleUntil(() -> ((ResultReportUI) detail).getSupportFragmentManager().getFragments().stream().findFirst().orElse(null)
                instanceof cn.velmeria.doctor.fragment.RelateMedicalFragment, 3000));
        detail.findViewById(R.id.activity_patient_medical_tab_report_rb).performClick();
        assertTrue(Host.idleUntil(() -> Host.texts(detail).contains("请按时服用降压药"), 5000));
        assertTrue(Host.texts(detail).contains("李明华"));
        // The detail screen's share sits on its action bar's right button, unlike the share layout
        // of ReportUI.
        detail.findViewById(R.id.activity_patient_medical_actionbar).findViewById(R.id.action_bar_right_btn).performClick();
        assertTrue(Host.texts(detail).contains(detail.getString(R.string.share_report)));
    }

    @Test
    public void theMedicalTabShowsAMenstruationHistoryEndingInBlankFieldsAndAOneSidedBloodPressure() {
        int id = consultedAppointment();
        backend.report.writeReport(id, "建议低盐饮食，三个月后复查", "请按时服用降压药");
        backend.report.writeRecord(id, "头晕两周", "血压最高 160/100", "硝苯地平", "口服", "每日一次");
        JSONObject a = backend.appointment(id);
        // History type 6 carries "|||"-separated values ending in an empty field after the last
        // separator. The screen must show the four values and render the blank field without the
        // text "null".
        a.getJSONArray("patient_history_info_list").add(JSON.parseObject("{\"history_type\":\"6\",\"history_desc\":\"13|||28|||5|||规律|||\"}"));
        // Only one blood pressure value is set, so the formatted text keeps its slash with nothing
        // after it.
        a.getJSONObject("patient_info").put("hypertension", "160");

        Activity detail = openMyReport();
        assertTrue(Host.idleUntil(() -> Host.texts(detail).contains("头晕两周"), 5000));
        List<String> texts = Host.texts(detail);
        // Passing the texts list as the message makes a failing assertion show what the screen
        // held.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("13", "28", "5", "规律", detail.getString(R.string.body_examine_tension, "160/"))));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("null")));
    }

    @Test
    public void withoutAppointmentsMyReportsSaysSoAndOffersToStartOne() {
        main = (MainUI) Host.startLoggedIn(user);
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.fragment_my_report_rl).performClick();
        Activity reports = Host.startNext();
        View empty = reports.findViewById(R.id.activity_my_report_empty);
        // With no appointments the list request ends in the empty view instead of rows.
        assertTrue(Host.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 5000));
        assertTrue(Host.texts(reports).contains(reports.getString(R.string.my_report_empty)));

        reports.findViewById(R.id.view_no_my_report_start_appoint_tv).performClick();
        // The empty view's button starts the consult flow at the choose-consult-type screen.
        assertTrue(Host.startNext() instanceof ChooseConsultTypeUI);
    }

    @Test
    public void noReportScreenSaysSoAndGoesBack() {
        // Built without extras, so the tip appears with no appointment at all.
        NoReportUI screen = Robolectric.buildActivity(NoReportUI.class).setup().get();
        assertTrue(Host.texts(screen).contains(screen.getString(R.string.no_report_tip)));
        // The title text acts as the back control and finishes the screen.
        screen.findViewById(R.id.text_title).performClick();
        assertTrue(screen.isFinishing());
    }
}
