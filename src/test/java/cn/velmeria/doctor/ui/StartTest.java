/*
 * Robolectric tests of the app's launch path as a visitor and as a returning user. They cover the
 * consent dialog on first start, the guide screen and the version it records, and the main
 * screen's tab fragments (tagged "0", "1" and "2"). They also check the home feed's banner, story
 * and ranking counts, and that a login saved before start is used again. Host.start() runs before
 * each test and Host.stop() after it. The helpers either wait for the next queued activity and
 * start it, or go straight to MainUI through Host.startToMain().
 */
package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import c.a.a.prefs.PreferenceUtils;
import cn.velmeria.doctor.app.AppApplication;
import c.a.a.prefs.SPUtils;
import cn.velmeria.doctor.R;
import host.Backend;
import host.Host;

/** Launch and consent, guide, main screen, home feed, tabs for a visitor. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Paired with Host.stop() in tearDown, so every test here runs between one start and one
        // stop of the Host.
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static boolean nextStarted() {
        // peekNextStartedActivity leaves the queued Intent in place, so a later Host.startNext()
        // or getNextStartedActivity() can still take it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Lets the start screen initialise the app, then returns the screen it opens. */
    private static Activity waitForNextScreen(Activity start) {
        // Jobs run first, then the start screen gets up to 20000 to queue a screen and 2000 to
        // finish itself, and only then is the queued screen started.
        Host.runJobs();
        assertTrue("start screen opened nothing", Host.idleUntil(StartTest::nextStarted, 20000));
        assertTrue(Host.idleUntil(start::isFinishing, 2000));
        return Host.startNext();
    }

    private static MainUI startToMain() {
        Activity next = Host.startToMain();
        // The class name is the failure message, so a wrong screen is named in the report.
        assertTrue(next.getClass().getName(), next instanceof MainUI);
        return (MainUI) next;
    }

    @Test
    public void firstLaunchAsksConsentThenOpensGuideWhichLeadsToMain() {
        // setup() takes the activity through create, start and resume, and the consent dialog it
        // shows is then the latest dialog.
        AppStartUI start = Robolectric.buildActivity(AppStartUI.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.dialog_user_note_agree_tv).performClick();
        // Agreeing stores true under this key.
        assertTrue(SPUtils.getInstance().getBoolean("_KEY_USER_NOTE_SHOW_"));

        Activity guide = waitForNextScreen(start);
        assertTrue(guide.getClass().getName(), guide instanceof GuidePageUI);
        // While the guide is open, the guide version is still unset and reads as the default -1.
        assertEquals(-1, PreferenceUtils.getInt("key_guide_page_current_version", -1));
        // The enter button is looked up only after idling, since it may not exist when the guide
        // first starts.
        assertTrue(Host.idleUntil(() -> guide.findViewById(R.id.guide_view_page_into_main) != null, 2000));
        guide.findViewById(R.id.guide_view_page_into_main).performClick();
        // Clicking the enter button records 66 as the guide version, and MainUI is queued next.
        assertEquals(66, PreferenceUtils.getInt("key_guide_page_current_version", -1));
        assertTrue(Host.startNext() instanceof MainUI);
    }

    @Test
    public void disagreeingAsksAgainAndExitCloses() {
        AppStartUI start = Robolectric.buildActivity(AppStartUI.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_note_disagree_tv).performClick();
        // The looper runs its posted work so that the second, final dialog is the latest dialog
        // when it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(Host.texts(start).contains(start.getString(R.string.user_note_final_message)));
        // Disagreeing leaves the consent flag false, so the next launch asks again.
        assertFalse(SPUtils.getInstance().getBoolean("_KEY_USER_NOTE_SHOW_"));
        exit.findViewById(R.id.layout_common_dialog_negative_btn).performClick();
        assertTrue(start.isFinishing());
        // The negative button finishes the start screen without queuing any other screen.
        assertFalse(nextStarted());
    }

    @Test
    public void laterLaunchOpensMainWithoutAskingAgain() {
        MainUI main = startToMain();
        // No consent fragment is added, and the home fragment under tag "0" is present.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UserNoteDialog"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("0"));
    }

    @Test
    public void homeTabShowsBannersStoriesAndRankingFromTheBackend() {
        MainUI main = startToMain();
        final View home = main.getSupportFragmentManager().findFragmentByTag("0").getView();
        final ViewPager banners = home.findViewById(R.id.home_header_banner_avp);
        final RecyclerView stories = home.findViewById(R.id.home_header_recycler_list_rv);
        final ExpandableListView ranking = home.findViewById(R.id.fragment_home_page_expand_elv);
        // The wait's result is not asserted; if the feed never loads, the count checks below fail
        // instead.
        Host.idleUntil(() -> banners.getAdapter() != null && stories.getAdapter().getItemCount() > 0
                && ranking.getExpandableListAdapter().getGroupCount() > 0, 10000);
        // one index dot per banner (the pager itself pages endlessly)
        ViewGroup dots = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_header_banner_index_rl)).getChildAt(0);
        // Each of the three views is expected to hold two entries, and one of the story titles
        // must appear among the screen's texts.
        assertEquals(2, dots.getChildCount());
        assertEquals(2, stories.getAdapter().getItemCount());
        assertEquals(2, ranking.getExpandableListAdapter().getGroupCount());
        assertTrue(Host.texts(main).contains("跨越千里的一次会诊"));
    }

    @Test
    public void startWithASavedLoginLogsInAgainOverDcp() {
        Backend.Account account = Backend.start().addAccount("13800000001", "secret1");
        // The login is saved before startToMain, so the app starts with it already stored.
        Host.saveLogin(account);

        MainUI main = startToMain();
        assertEquals(account.id, AppApplication.getInstance().getUserIdUsing());
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // The test waits for an alarm to be scheduled as evidence that the DCP login went through.
        assertTrue("keep-alive alarm after the DCP login",
                Host.idleUntil(() -> shadowOf(alarms).getNextScheduledAlarm() != null, 10000));
        main.findViewById(R.id.activity_main_my_btn).performClick();
        // Pending transactions run so that the fragment tagged "2" and its view exist before they
        // are looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        View my = main.getSupportFragmentManager().findFragmentByTag("2").getView();
        assertTrue(my.findViewById(R.id.fragment_my_user_has_login).isShown());
        assertFalse(my.findViewById(R.id.fragment_my_user_login_btn).isShown());
    }

    @Test
    public void tabsSwitchAndMyTabOffersLoginToAVisitor() {
        MainUI main = startToMain();
        FragmentManager fragments = main.getSupportFragmentManager();
        main.findViewById(R.id.activity_main_appoint_btn).performClick();
        // Switching tabs hides the previous fragment rather than removing it, so the one tagged
        // "0" is still found, but hidden.
        fragments.executePendingTransactions();
        Fragment appoint = fragments.findFragmentByTag("1");
        assertFalse(appoint.isHidden());
        assertTrue(fragments.findFragmentByTag("0").isHidden());

        main.findViewById(R.id.activity_main_my_btn).performClick();
        fragments.executePendingTransactions();
        View my = fragments.findFragmentByTag("2").getView();
        assertTrue(appoint.isHidden());
        View login = my.findViewById(R.id.fragment_my_user_login_btn);
        assertTrue(login.isShown());
        login.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginMainUI.class.getName(), next.getComponent().getClassName());
        // The login button opens LoginMainUI with key_is_login set to true.
        assertTrue(next.getBooleanExtra("key_is_login", false));
    }
}
