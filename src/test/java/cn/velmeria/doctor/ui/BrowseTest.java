/*
 * Drives the browsing and booking screens end to end under Robolectric, against the backend that
 * Host.start creates for each test. The screens covered are the department intro and its filter
 * panel, the doctor page with its slot-and-service window, the appointment form, the first-doctor
 * choice, the department list used to pick a doctor, the guide and expert list, the in-app
 * browser, the reschedule path and screens opened straight from an Intent. Each step takes the
 * Intent the previous screen started and launches it with launch or startFrom, so navigation
 * follows the app's own Intents. Loading is asynchronous, so the tests poll with Host.idleUntil
 * for an awaited text or view state before asserting. Several tests then read the backend to check
 * what the app submitted or sent.
 */
package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.entity.ConsultInfo;
import cn.velmeria.doctor.volley.reqresp.DoctorDetailResp;
import host.Backend;
import host.Host;

/**
 * Web booking, browser, consultation guide, experts, doctor profile,
 * slot and service, first doctor, department list (choose a doctor), department
 * intro and its filter; the reschedule (1035) and the two screens reached only by Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Recreated before every test; tests seed accounts and appointments on it and read back stored
     * appointments and sent doctors.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.start();
    }

    /**
     * Registers the shared test account and starts the app signed in as it; callers that check
     * stored appointments keep the returned account for its id.
     */
    private Backend.Account loggedIn() {
        Backend.Account account = backend.addAccount("13800000001", "secret1");
        Host.startLoggedIn(account);
        return account;
    }

    /**
     * Sets cls on the given Intent, so the caller's Intent is changed, then runs the full create,
     * start and resume cycle so the returned activity has its views laid out.
     */
    private static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Exact match against each collected text, since Host.texts returns a list; a text that only
     * contains the wanted one does not count.
     */
    private static boolean shows(Activity activity, String text) {
        return Host.texts(activity).contains(text);
    }

    /** The row of the list whose views show the text, clicked as a user taps it. */
    private static void tapRow(AbsListView list, String text) {
        // Builds every row fresh from the adapter instead of reading visible children, so rows
        // scrolled off screen are found too; performItemClick then goes through the list's
        // item-click listener with the row's real position and id.
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        // Fails loudly when no row matches, rather than clicking nothing and failing later on a
        // missing screen.
        throw new AssertionError("no row shows " + text);
    }

    /** An item of a grid whose own view takes the tap (the filter panel's grids), once the grid has it. */
    static void tapItem(AbsListView grid, String text) {
        // Polls for up to ten seconds because a grid may be refilled after another choice, as the
        // hospital grid is after an area; the matching view inside the item is clicked directly
        // instead of going through item-click.
        assertTrue("no item shows " + text, Host.idleUntil(() -> {
            Adapter adapter = grid.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View v = find(adapter.getView(i, null, grid), text);
                if (v != null) {
                    v.performClick();
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null;
     * children are visited in order, so an earlier match wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static Intent nextStarted(Activity activity) {
        // Takes the next started Intent off the activity's queue, so two calls return two
        // different starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    private static View homeTab(MainUI main) {
        // The home tab is the fragment MainUI keeps under the tag "0".
        return main.getSupportFragmentManager().findFragmentByTag("0").getView();
    }

    private static <T extends Activity> T startFrom(Activity caller, Class<T> cls) {
        // Checks the target class before launching, so a wrong navigation fails on the class name
        // rather than later on a missing view.
        Intent next = nextStarted(caller);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return launch(cls, next);
    }

    private static boolean await(Activity activity, String text) {
        return Host.idleUntil(() -> shows(activity, text), 10000);
    }

    /** The department page once its doctors are in. */
    private static DepartmentIntroUI department(String id, String doctor) {
        // Department ids travel as strings, for example "101"; waiting for a known doctor's name
        // ensures the list has loaded before the test filters or taps it.
        Intent intent = new Intent();
        intent.putExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_ID, id);
        DepartmentIntroUI ui = launch(DepartmentIntroUI.class, intent);
        assertTrue(await(ui, doctor));
        return ui;
    }

    /** Opens the filter panel and waits for its departments. */
    private static View openFilter(DepartmentIntroUI ui) {
        // The action bar's right text opens the filter as a fragment; executePendingTransactions
        // commits it at once so its views can be looked up on the next line.
        ui.findViewById(R.id.action_bar_right_text).performClick();
        ui.getSupportFragmentManager().executePendingTransactions();
        View panel = ui.findViewById(R.id.activity_department_doctor_screen_layout_fl);
        AbsListView departments = panel.findViewById(R.id.fragment_screen_department_sgv);
        // Three is the number of departments this backend serves, the same count the department
        // list test waits for; until it is reached the department grid cannot be tapped.
        assertTrue(Host.idleUntil(() -> departments.getAdapter().getCount() == 3, 10000));
        return panel;
    }

    private static AbsListView grid(View panel, int id) {
        return panel.findViewById(id);
    }

    /** The doctor's page from its Intent, once the doctor and the schedules are in. */
    private static DoctorDetailNewUI doctorPage(Intent intent) {
        DoctorDetailNewUI ui = launch(DoctorDetailNewUI.class, intent);
        // The start-appointment bar turns visible only once the page has loaded, so tapping a
        // schedule or service grid before this could find it empty.
        assertTrue(Host.idleUntil(() -> ui.findViewById(R.id.activity_ddn_start_appointment_ll).getVisibility() == View.VISIBLE, 10000));
        return ui;
    }

    private static Intent doctor(int id) {
        // Doctors are addressed by numeric user id; the tests use 5001, 5002 and 5003.
        return new Intent().putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, id);
    }

    private static String price(Activity upWin) {
        // The price text carries a yuan sign and no decimals, as in "¥300".
        return ((TextView) upWin.findViewById(R.id.activity_up_win_schedule_and_service_price_tv)).getText().toString();
    }

    private static UpWinScheduleAndServiceUI window(Activity caller) {
        UpWinScheduleAndServiceUI ui = startFrom(caller, UpWinScheduleAndServiceUI.class);
        // The config layout appears once the window has the slot's services, so a price can be
        // read right after this returns.
        assertTrue(Host.idleUntil(() -> ui.findViewById(R.id.activity_up_win_schedule_and_service_config_ll).getVisibility() == View.VISIBLE, 10000));
        return ui;
    }

    /**
     * Opens the department from the home ranking list, then narrows it with a department and a
     * skill from the filter panel.
     */
    @Test
    public void departmentFilterNarrowsTheDoctorsToTheChosenDepartmentAndSkill() {
        MainUI main = (MainUI) Host.startToMain();
        View home = homeTab(main);
        ExpandableListView ranking = home.findViewById(R.id.fragment_home_page_expand_elv);
        // The child view is read from the second group, so the wait is for both groups to be
        // present.
        assertTrue(Host.idleUntil(() -> ranking.getExpandableListAdapter().getGroupCount() == 2, 10000));
        // the cardiology group's hospital row, its "experts" link
        ranking.getExpandableListAdapter().getChildView(1, 0, true, null, ranking)
                .findViewById(R.id.home_expanchil_department_experts_ll).performClick();
        // Launching from the captured Intent keeps the department id that the experts link put on
        // it.
        DepartmentIntroUI ui = startFrom(main, DepartmentIntroUI.class);
        assertTrue(await(ui, "李明华"));
        assertTrue(shows(ui, "诊治各类心血管疾病"));

        View panel = openFilter(ui);
        // Picking a department refills the skill grid for it, which is why tapItem polls before
        // the skill is tapped.
        tapItem(grid(panel, R.id.fragment_screen_department_sgv), "神经内科");
        tapItem(grid(panel, R.id.fragment_screen_illness_skill_sgv), "癫痫");
        panel.findViewById(R.id.fragment_screen_confirm_btn).performClick();

        // Requires the new doctor to appear and the previous one to be gone, so a list that only
        // appended results would fail.
        assertTrue(Host.idleUntil(() -> shows(ui, "王静") && !shows(ui, "李明华"), 10000));
        assertTrue(shows(ui, "诊治脑与神经系统疾病"));
    }

    @Test
    public void aFilterThatMatchesNoDoctorShowsTheEmptyState() {
        Host.startToMain();
        DepartmentIntroUI ui = department("101", "李明华");
        View panel = openFilter(ui);
        // A grade that no doctor of department 101 holds leaves the filtered list empty.
        tapItem(grid(panel, R.id.fragment_screen_illness_grade_sgv), "主治医师");
        panel.findViewById(R.id.fragment_screen_confirm_btn).performClick();

        // The bottom empty-state layout must be shown and the earlier doctor gone before the
        // no-doctor message is checked.
        assertTrue(Host.idleUntil(() -> ui.findViewById(R.id.activity_department_doctor_bottom_ll).isShown()
                && !shows(ui, "李明华"), 10000));
        assertTrue(shows(ui, ui.getString(R.string.department_detail_no_doctor)));
    }

    @Test
    public void changingTheAreaDropsTheHospitalChosenInTheOldOne() {
        Host.startToMain();
        DepartmentIntroUI ui = department("101", "李明华");
        View panel = openFilter(ui);
        tapItem(grid(panel, R.id.fragment_screen_department_sgv), "神经内科");
        // A hospital chosen under the first area must be dropped when the area changes; otherwise
        // confirming would filter by a hospital outside the new area and match nobody.
        tapItem(grid(panel, R.id.fragment_screen_area_sgv), "北京");
        tapItem(grid(panel, R.id.fragment_screen_hospital_sgv), "京华第一医院");
        tapItem(grid(panel, R.id.fragment_screen_area_sgv), "上海");
        // A hospital of the new area appearing shows that the hospital grid was refilled before
        // the confirm.
        assertTrue(await(ui, "东方医科大学附属医院"));
        panel.findViewById(R.id.fragment_screen_confirm_btn).performClick();

        // This doctor appears only if the stale hospital choice was cleared.
        assertTrue(await(ui, "王静"));
    }

    @Test
    public void aDoctorShowsSchedulesAndPricesAndTheFormBooksTheChosenSlotAndService() {
        // The account is kept so its stored appointments can be read after submitting.
        Backend.Account account = loggedIn();
        DepartmentIntroUI department = department("101", "李明华");
        // Tapping doctor 5001's row starts the doctor page; its Intent is then taken from the
        // department screen.
        tapRow((AbsListView) department.findViewById(R.id.activity_department_doctor_info_prv), "李明华");
        DoctorDetailNewUI page = doctorPage(nextStarted(department));
        assertTrue(shows(page, "从事心血管内科临床工作三十年。"));
        assertTrue(shows(page, "冠心病介入治疗"));
        assertTrue(page.findViewById(R.id.activity_ddn_schedule_rl).isShown());

        AbsListView schedules = page.findViewById(R.id.activity_ddn_divider_schedule_gv);
        // The first schedule is tapped with id 0, which opens the slot-and-service window.
        schedules.performItemClick(schedules.getAdapter().getView(0, null, schedules), 0, 0);
        UpWinScheduleAndServiceUI window = window(page);
        assertTrue(shows(window, "李明华"));
        assertEquals("¥300", price(window));   // the slot's first service, 多学科会诊

        // Choosing the consultation service switches the price from 300 to 500 and shows that
        // service's description.
        window.findViewById(R.id.activity_up_win_schedule_and_service_select_medical_consultation_tv).performClick();
        assertEquals("¥500", price(window));
        assertTrue(shows(window, "由专家会诊并安排转诊"));
        window.findViewById(R.id.activity_up_win_schedule_and_service_config_btn).performClick();

        // The form Intent carries everything the form submits; the backend checks below expect the
        // same slot 7001, service 101002 and price 500, so these must pass through the form
        // unchanged.
        Intent form = nextStarted(window);
        assertEquals(ApplyAppointmentUI.class.getName(), form.getComponent().getClassName());
        ConsultInfo consult = (ConsultInfo) form.getSerializableExtra(ApplyAppointmentUI.KEY_CONSULT_INFO);
        assertEquals(7001, consult.scheduletId);
        assertEquals(101002, consult.serviceType);
        assertEquals(500f, consult.pay, 0.001f);
        assertEquals(5001, ((DoctorDetailResp) form.getSerializableExtra(ApplyAppointmentUI.KEY_DOCTOR_INFO)).user_id);

        ApplyAppointmentUI apply = launch(ApplyAppointmentUI.class, form);
        submit(apply);
        // get(0) relies on this account having only the appointment just booked; the stored JSON
        // uses the server's own field names.
        com.alibaba.fastjson.JSONObject stored = backend.appoint.appointmentsOf(account.id).get(0);
        assertEquals(7001, stored.getIntValue("scheduing_id"));
        assertEquals(101002, stored.getJSONObject("appointment_extends").getIntValue("service_type"));
        assertEquals(500, stored.getJSONObject("patient_order_info").getIntValue("pay_value"));
    }

    @Test
    public void theImageConsultationServiceShowsItsPriceAndIsBookedAsImageText() {
        Backend.Account account = loggedIn();
        // Scheduling type 3 makes the page show its service grid, as asserted next, instead of
        // starting from schedules.
        Intent intent = doctor(5001).putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, 3);
        DoctorDetailNewUI page = doctorPage(intent);
        assertTrue(page.findViewById(R.id.activity_ddn_service_rl).isShown());
        AbsListView services = page.findViewById(R.id.activity_ddn_divider_service_gv);
        services.performItemClick(services.getAdapter().getView(0, null, services), 0, 0);
        UpWinScheduleAndServiceUI window = window(page);
        assertEquals("¥50", price(window));
        assertTrue(shows(window, "图文咨询"));
        window.findViewById(R.id.activity_up_win_schedule_and_service_config_btn).performClick();

        ApplyAppointmentUI apply = launch(ApplyAppointmentUI.class, nextStarted(window));
        assertTrue(shows(apply, apply.getString(R.string.apply_consultation_image_consult)));
        submit(apply);
        // The stored scheduing_type is 2, not the 3 the page was opened with.
        assertEquals(2, backend.appoint.appointmentsOf(account.id).get(0).getJSONObject("appointment_extends").getIntValue("scheduing_type"));
    }

    /** Fills the patient, commits the form and confirms it; the form closes once it is sent. */
    private static void submit(ApplyAppointmentUI apply) {
        // Confirming in the latest dialog sends the form; polling on isFinishing waits for the
        // reply, after which the backend holds the appointment the callers read.
        AppointTest.fillPatient(apply, "张三", "13900000002");
        apply.findViewById(R.id.activity_apply_appointment_commit_btn).performClick();
        assertTrue(AppointTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), apply.getString(R.string.common_confirm)));
        assertTrue(Host.idleUntil(apply::isFinishing, 10000));
    }

    /** The team service's add-on registration, asked first, opens the first doctor choice. */
    private ChooseFirstDoctorUI firstDoctorChoice() {
        loggedIn();
        // Coarse location is granted up front, so the choice screen needs no permission prompt
        // when it asks for the position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        DoctorDetailNewUI page = doctorPage(doctor(5001));
        AbsListView schedules = page.findViewById(R.id.activity_ddn_divider_schedule_gv);
        // The first schedule of doctor 5001 is the slot that offers the team service.
        schedules.performItemClick(schedules.getAdapter().getView(0, null, schedules), 0, 0);
        UpWinScheduleAndServiceUI window = window(page);
        window.findViewById(R.id.activity_up_win_schedule_and_service_config_btn).performClick();
        // The positive button of the dialog raised by the confirm takes the add-on registration,
        // which starts the first-doctor choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_common_dialog_positive_btn).performClick();
        return startFrom(window, ChooseFirstDoctorUI.class);
    }

    @Test
    public void theFirstDoctorChoiceListsTheDoctorsOfTheLocatedProvince() {
        // Location is turned on before the screen starts; Host.locate below delivers the fix, and
        // until then the screen shows its locating text.
        Host.locationOn();
        ChooseFirstDoctorUI choose = firstDoctorChoice();
        assertTrue(shows(choose, choose.getString(R.string.choose_first_doctor_locating)));
        Host.locate(choose);
        assertTrue(await(choose, "王静"));
        // Needs both the province to appear and the locating text to be gone.
        assertTrue(shows(choose, "上海") && !shows(choose, choose.getString(R.string.choose_first_doctor_locating)));
        tapRow((AbsListView) choose.findViewById(R.id.activity_choose_first_doctor_list_lv), "王静");
        // The row passes the chosen doctor under the first-doctor extra rather than the plain
        // doctor id.
        assertEquals(5002, nextStarted(choose).getIntExtra(DoctorDetailNewUI.EXTRA_FIRST_DOCTOR_ID, 0));
    }

    @Test
    public void theDoctorPageFromTheFirstDoctorChoiceOffersSendingToThePhoneNotWebBooking() {
        Host.locationOn();
        ChooseFirstDoctorUI choose = firstDoctorChoice();
        Host.locate(choose);
        assertTrue(await(choose, "王静"));
        tapRow((AbsListView) choose.findViewById(R.id.activity_choose_first_doctor_list_lv), "王静");
        // Opened with the first-doctor extra, the page changes its start button to sending the
        // doctor to the phone.
        DoctorDetailNewUI page = doctorPage(nextStarted(choose));
        TextView send = page.findViewById(R.id.activity_ddn_start_appointment_tv);
        assertEquals(page.getString(R.string.doctor_detail_send_to_phone), send.getText().toString());

        send.performClick();
        // The signed-in user's id as the app holds it, used to look up what the backend received.
        int me = cn.velmeria.doctor.app.AppApplication.getInstance().getUserIdUsing();
        // Sending records doctor 5002 for this user; the page must then neither start another
        // screen nor finish.
        assertTrue(Host.idleUntil(() -> backend.browse.sentDoctors(me).contains(5002), 10000));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNull("opened " + (next == null ? "" : next.getComponent()), next);
        assertFalse(page.isFinishing());
    }

    @Test
    public void theFirstDoctorChoiceWithoutALocationShowsTheFailState() {
        // Without Host.locationOn no position arrives, so the screen ends on its failure tip.
        ChooseFirstDoctorUI choose = firstDoctorChoice();
        assertTrue(await(choose, choose.getString(R.string.choose_first_doctor_location_fail_tip)));
    }

    @Test
    public void chooseADoctorForTheApplicationAndGetItBackInTheCaller() {
        loggedIn();
        // The choose-doctor flag makes each screen down the chain return a result instead of
        // booking.
        Intent intent = new Intent().putExtra(DoctorDetailNewUI.KEY_IS_CHOOSE_DOCTOR, true)
                .putExtra(ApplyAppointmentUI.EXTRA_SCHEDULING_TYPE_KEY, -1);
        DepartmentListUI list = launch(DepartmentListUI.class, intent);
        AbsListView rows = list.findViewById(R.id.activity_department_list_lv);
        // The list is tapped only after all three departments have arrived.
        assertTrue(Host.idleUntil(() -> rows.getAdapter().getCount() == 3, 10000));
        tapRow(rows, "心血管内科");

        Intent toIntro = nextStarted(list);
        // launch sets the class on the Intent it is given, so a copy is launched and the captured
        // Intent stays as started, which receiveResult uses to match the request.
        DepartmentIntroUI intro = launch(DepartmentIntroUI.class, new Intent(toIntro));
        assertTrue(await(intro, "李明华"));
        tapRow((AbsListView) intro.findViewById(R.id.activity_department_doctor_info_prv), "李明华");
        Intent toDoctor = nextStarted(intro);
        DoctorDetailNewUI page = doctorPage(new Intent(toDoctor));
        // In choose mode the start button finishes the page with RESULT_OK and the doctor's
        // details, with no booking.
        page.findViewById(R.id.activity_ddn_start_appointment_tv).performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Results are handed back by hand: each screen that receives RESULT_OK finishes with its
        // own result, up to the department list.
        shadowOf(intro).receiveResult(toDoctor, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertTrue(intro.isFinishing());
        shadowOf(list).receiveResult(toIntro, Activity.RESULT_OK, shadowOf(intro).getResultIntent());
        assertTrue(list.isFinishing());
        DoctorDetailResp chosen = (DoctorDetailResp) shadowOf(list).getResultIntent().getSerializableExtra(ApplyAppointmentUI.KEY_DOCTOR_INFO);
        // The doctor details reach the department list's caller intact, with user id and hospital
        // name.
        assertEquals(5001, chosen.user_id);
        assertEquals("京华第一医院", chosen.hospital_name);
    }

    @Test
    public void theGuideLeadsToTheExpertListAndAnExpertsPage() {
        MainUI main = (MainUI) Host.startToMain();
        // The one-to-one header entry starts the consultation guide.
        homeTab(main).findViewById(R.id.home_header_one_to_one_ll).performClick();
        OneToOneActivity guide = startFrom(main, OneToOneActivity.class);
        // The provincial entry of the guide leads to the experts details page with its fixed price
        // text.
        guide.findViewById(R.id.activity_one_to_one_provincial_ll).performClick();
        ExpertsDetailsUI details = startFrom(guide, ExpertsDetailsUI.class);
        assertTrue(await(details, "跨越千里的一次会诊"));
        assertTrue(shows(details, details.getString(R.string.price_1000)));

        // The expert list loads asynchronously, so the test waits for one doctor before checking a
        // hospital and tapping doctor 5002's row.
        details.findViewById(R.id.activity_details_experts_list).performClick();
        DoctorListActivity experts = startFrom(details, DoctorListActivity.class);
        AbsListView rows = experts.findViewById(R.id.activity_doctor_list_prv);
        assertTrue(Host.idleUntil(() -> shows(experts, "张建国"), 10000));
        assertTrue(shows(experts, "东方医科大学附属医院"));
        tapRow(rows, "王静");
        Intent next = nextStarted(experts);
        assertEquals(DoctorDetailNewUI.class.getName(), next.getComponent().getClassName());
        assertEquals(5002, next.getIntExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, 0));
        // The consult type 4 travels with the doctor id into the doctor page.
        assertEquals(4, next.getIntExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 0));
    }

    @Test
    public void startingAnAppointmentFromHomeOpensWebBookingInTheInAppBrowser() {
        // The account is kept because its id is part of the booking URL.
        Backend.Account account = backend.addAccount("13800000001", "secret1");
        MainUI main = (MainUI) Host.startLoggedIn(account);
        homeTab(main).findViewById(R.id.home_header_start_apply_btn).performClick();
        // Confirming the medical information dialog is what starts the browser.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_medical_information_dialog_positive_btn).performClick();
        Intent next = nextStarted(main);
        // The browser takes its address under url_name; from home the URL carries the user id and
        // token, with hospital, doctor and source all 0.
        String url = next.getStringExtra("url_name");
        assertTrue(url, url.startsWith("https://emr.mainsite.example/#/reservation?userId=" + account.id + "&token="));
        assertTrue(url, url.endsWith("&hospitalId=0&doctorId=0&source=0"));

        BrowserUI browser = launch(BrowserUI.class, next);
        WebView web = browser.findViewById(R.id.activity_browser_browser_wv);
        // The WebView must load exactly the URL it was given.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theBrowserLoadsTheHelpPageItIsGivenAndClosesWithoutOne() {
        Host.startToMain();
        // A title and a help page URL, as the app's help links pass them.
        Intent intent = new Intent().putExtra("title", "服务介绍").putExtra("url_name", "http://help.mainsite.example/service_introduction.html");
        BrowserUI browser = launch(BrowserUI.class, intent);
        assertEquals("http://help.mainsite.example/service_introduction.html",
                shadowOf((WebView) browser.findViewById(R.id.activity_browser_browser_wv)).getLastLoadedUrl());
        assertTrue(shows(browser, "服务介绍"));

        // Without url_name the browser finishes at once instead of showing an empty page.
        BrowserUI none = launch(BrowserUI.class, new Intent().putExtra("title", "x"));
        assertTrue(none.isFinishing());
    }

    @Test
    public void aVisitorWhoTapsBookIsSentToLogin() {
        // The app is started without signing in.
        Host.startToMain();
        DoctorDetailNewUI page = doctorPage(doctor(5003));
        page.findViewById(R.id.activity_ddn_start_appointment_tv).performClick();
        Intent next = nextStarted(page);
        assertEquals(LoginMainUI.class.getName(), next.getComponent().getClassName());
        // where2login tells the login screen which screen sent the user there.
        assertEquals("doctor_detail_to_login", next.getStringExtra("where2login"));
    }

    @Test
    public void aLoggedInUserWhoTapsBookGetsWebBookingForTheDoctor() {
        // Signed in, the same button opens web booking instead of login.
        loggedIn();
        DoctorDetailNewUI page = doctorPage(doctor(5002));
        page.findViewById(R.id.activity_ddn_start_appointment_tv).performClick();
        Intent next = nextStarted(page);
        assertEquals(BrowserUI.class.getName(), next.getComponent().getClassName());
        // The doctor's id replaces the 0 that the home booking URL carries.
        assertTrue(next.getStringExtra("url_name").endsWith("&hospitalId=0&doctorId=5002&source=0"));
    }

    @Test
    public void rescheduleMovesTheAppointmentToTheChosenServiceAndOpensPayment() {
        Backend.Account account = loggedIn();
        // Seeds an appointment of doctor 5001 for this account and keeps its id for the checks
        // below.
        int id = backend.addAppointment(account.id, 5001, 2, 0).getIntValue("appointment_id");
        // Where-from 4 with an appointment id puts the page in reschedule mode, which opens the
        // slot-and-service window by itself, so no schedule is tapped before window(page).
        Intent intent = doctor(5001).putExtra(DoctorDetailNewUI.EXTRA_WHERE_COM, 4).putExtra(DoctorDetailNewUI.EXTRA_APPOINTMENT_ID, id);
        DoctorDetailNewUI page = doctorPage(intent);
        UpWinScheduleAndServiceUI window = window(page);
        window.findViewById(R.id.activity_up_win_schedule_and_service_select_medical_consultation_tv).performClick();
        // Picking the time interval chooses the slot, 7001 in the backend checks below.
        tapItem((AbsListView) window.findViewById(R.id.activity_up_win_schedule_and_service_time_interval_lv), "09:00-11:00");
        assertEquals("¥500", price(window));
        window.findViewById(R.id.activity_up_win_schedule_and_service_config_btn).performClick();

        // The window closes once the reschedule is saved, and only then starts payment for the
        // same appointment.
        assertTrue(Host.idleUntil(window::isFinishing, 10000));
        Intent pay = nextStarted(window);
        assertEquals(PaymentUI.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, pay.getIntExtra(PaymentUI.EXTRA_APPOINTMENT_ID, 0));
        assertEquals(101002, backend.appointment(id).getJSONObject("appointment_extends").getIntValue("service_type"));
        assertEquals(7001, backend.appointment(id).getJSONObject("doctor_scheduing").getIntValue("scheduing_id"));
        // admission_price may come back with a decimal part, so ".0" is stripped before comparing
        // with 500.
        assertEquals("500", backend.appointment(id).getJSONObject("doctor_scheduing").getString("admission_price").replace(".0", ""));
    }

    @Test
    public void theDoctorScheduleScreenShowsTheDaysSlotsAndTakesASlotToTheForm() {
        loggedIn();
        // This screen takes the doctor id as a string extra, unlike the doctor page.
        DoctorScheduleUI ui = launch(DoctorScheduleUI.class, new Intent().putExtra(DoctorScheduleUI.EXTRA_DATA_DOCTOR_ID, "5003"));
        // The header joins name and title, and the next line hospital and department, each into
        // one text.
        assertTrue(await(ui, "张建国 主任医师"));
        assertTrue(shows(ui, "南江人民医院 骨科"));
        assertTrue(shows(ui, "09:00~12:00"));
        assertTrue(shows(ui, "诊费：¥300"));
        assertTrue(shows(ui, "剩余：6"));

        // The order row of the day's slot sends slot 7004 with its price and start time to the
        // form.
        ui.findViewById(R.id.view_appointment_time_slot_rl_order).performClick();
        Intent form = nextStarted(ui);
        assertEquals(ApplyAppointmentUI.class.getName(), form.getComponent().getClassName());
        ConsultInfo consult = (ConsultInfo) form.getSerializableExtra(ApplyAppointmentUI.KEY_CONSULT_INFO);
        assertEquals(7004, consult.scheduletId);
        assertEquals(300f, consult.pay, 0.001f);
        assertEquals("09:00", consult.startTime);

        // The department link opens the intro of department 103, the department of doctor 5003.
        ui.findViewById(R.id.ui_doctor_schedule_tv_department_link).performClick();
        Intent department = nextStarted(ui);
        assertEquals(DepartmentIntroUI.class.getName(), department.getComponent().getClassName());
        assertEquals("103", department.getStringExtra(DepartmentIntroUI.EXTRA_DEPARTMENT_ID));
    }

    @Test
    public void theOrderSpecialistScreenShowsTheLatestAppointment() {
        Backend.Account account = backend.addAccount("13800000002", "secret2");
        // The appointment is written straight into the app's local database before start-up, so
        // the app's start-up load finds it without any server call.
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("appointment_id", 1);
        row.put("user_id", account.id);
        row.put("real_name", "赵小明");
        row.put("birthday", "1990-01-01");
        row.put("disease_name", "冠心病");
        row.put("team_type", 2);
        row.put("insert_dt", "2024-01-01 08:00:00");
        c.a.a.database.DoctorDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert("t_appointment_info", null, row);
        Host.startLoggedIn(account);
        // the start loads the user's latest appointment from the device
        assertTrue(Host.idleUntil(() -> "赵小明".equals(cn.velmeria.doctor.app.AppApplication.getInstance().getLatestAppointment().real_name), 20000));

        // Launched with an empty Intent: the screen reads the latest appointment that the
        // application loaded, not extras.
        OrderSpecialistUI ui = launch(OrderSpecialistUI.class, new Intent());
        assertTrue(shows(ui, "赵小明"));
        assertTrue(shows(ui, "冠心病"));
        assertTrue(shows(ui, ui.getString(R.string.order_prepare_with_friend)));
        // The expected age is computed with the app's own DateUtil from the birthday, so it
        // follows the current date; the collected texts are printed if the check fails.
        assertTrue(Host.texts(ui).toString(), shows(ui, cn.velmeria.doctor.util.common.DateUtil.getAge(ui, "19900101") + "岁"));
    }
}
