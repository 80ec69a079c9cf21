/*
 * Covers the My tab and the screens reached from it for a logged-in user, plus a few screens built
 * directly. Each test starts the fake backend and adds one account. It then either taps through
 * MainUI's My tab, fragment tag "2", or builds an activity with Robolectric. Screens opened with
 * startActivityForResult are built from the queued intent, and their result is handed back by
 * hand. tearDown resets the backend version and the app's static version and server settings,
 * since these outlive a single test.
 */
package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.AudioConfigIntents;
import c.a.a.prefs.PreferenceUtils;
import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.customview.GuideView;
import cn.velmeria.doctor.entity.AudioConfig;
import cn.velmeria.doctor.manager.ShareManager;
import cn.velmeria.doctor.manager.VersionManager;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.wbapi.WeiboResponseActivity;
import host.Backend;
import host.Host;

/** The My tab of a logged-in user, personal info, addresses, settings and version, share, developer screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Recreated in setUp; its setting part holds the address and version values the screens read.
     */
    private Backend backend;
    private Backend.Account account;

    @Before
    public void setUp() {
        backend = Host.start();
        account = backend.addAccount("13800000001", "secret1");
    }

    @After
    public void tearDown() {
        Host.stop();
        // the backend and the app's statics outlive one test
        backend.setting.setVersion(0, 0);
        VersionManager.setClientVersionLatest(0);
        VersionManager.setClientVersionLimit(0);
        // Resetting the entry host and rebuilding the URLs undoes the server switch test, which
        // changes static ServerConfig fields.
        ServerConfig.entryHost = "entry.mainsite.example";
        ServerConfig.initUrls();
    }

    /** Logs in, opens the My tab and taps the view with this id; returns the screen it opened. */
    private Activity openFromMyTab(int id) {
        MainUI main = (MainUI) Host.startLoggedIn(account);
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Fragment tag "2" is the My tab; the lookup is scoped to its view so an id shared with
        // another tab cannot match.
        main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(id).performClick();
        // The tap only queues an intent; Host.startNext builds the screen it names.
        return Host.startNext();
    }

    /** Starts the activity the screen asked for with startActivityForResult. */
    private static Activity startForResult(Activity from) {
        // Robolectric records the intent instead of launching it, so the class is loaded by its
        // component name and built with that same intent, keeping its extras.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        try {
            return Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), next.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result a finished screen set back to the screen that asked for it. */
    private static void returnResult(Activity to, Activity finished) {
        // Feeds the finished screen's result code and data into the caller's onActivityResult,
        // which Robolectric does not do by itself.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void fill(Activity activity, int itemId, String text) {
        ((EditText) activity.findViewById(itemId).findViewById(R.id.layout_user_edit_item_content)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void personalInfoManagesTheAddressAndOffersPasswordChange() {
        Activity info = openFromMyTab(R.id.fragment_my_user_has_login);
        assertEquals("13800000001", text(info, R.id.activity_personal_phone_tv));
        info.findViewById(R.id.activity_personal_address_item).performClick();
        Activity manage = Host.startNext();
        View none = manage.findViewById(R.id.activity_address_manage_none_layout);
        // A new account has no address, so once loading ends the manage screen shows its empty
        // layout.
        assertTrue(Host.idleUntil(none::isShown, 5000));

        manage.findViewById(R.id.activity_address_none_add_address_btn).performClick();
        // The add button uses startActivityForResult, so the edit screen is taken from that queue,
        // not from Host.startNext.
        Activity edit = startForResult(manage);
        fill(edit, R.id.edit_address_consignee_item, "张三");
        fill(edit, R.id.edit_address_contact_item, "13900000002");
        fill(edit, R.id.edit_address_address_item, "北京市海淀区一号");
        fill(edit, R.id.edit_address_zip_code_item, "100080");
        edit.findViewById(R.id.action_bar_right_text).performClick();
        // Saving goes to the backend and the screen finishes only afterwards, hence the wait
        // before the backend record is read.
        assertTrue(Host.idleUntil(edit::isFinishing, 5000));
        assertEquals("北京市海淀区一号", backend.setting.address(account).getString("address"));
        // Without handing the result back, the manage screen would not switch to its info layout.
        returnResult(manage, edit);
        assertTrue(manage.findViewById(R.id.activity_address_manage_info_layout).isShown());
        assertEquals("张三", text(manage, R.id.activity_address_manage_name_tv));
        assertEquals("北京市海淀区一号", text(manage, R.id.activity_address_manage_detail_address_tv));

        manage.findViewById(R.id.activity_address_manage_edit_tv).performClick();
        Activity again = startForResult(manage);
        EditText address = again.findViewById(R.id.edit_address_address_item).findViewById(R.id.layout_user_edit_item_content);
        // The edit screen reloads the saved address asynchronously; editing before it arrives
        // would be overwritten.
        assertTrue(Host.idleUntil(() -> address.getText().toString().equals("北京市海淀区一号"), 5000));
        address.setText("北京市海淀区二号");
        again.findViewById(R.id.action_bar_right_text).performClick();
        assertTrue(Host.idleUntil(again::isFinishing, 5000));
        returnResult(manage, again);
        assertEquals("北京市海淀区二号", text(manage, R.id.activity_address_manage_detail_address_tv));
        // Editing the address keeps the consignee name stored with it.
        assertEquals("张三", backend.setting.address(account).getString("user_name"));

        manage.findViewById(R.id.activity_address_manage_delete_tv).performClick();
        // Delete shows the empty layout at once, while the backend removal is awaited afterwards.
        assertTrue(none.isShown());
        assertTrue(Host.idleUntil(() -> backend.setting.address(account) == null, 5000));

        info.findViewById(R.id.activity_personal_password_item).performClick();
        ShadowActivity.IntentForResult password = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PasswordUI.class.getName(), password.intent.getComponent().getClassName());
        // Only the request is checked: the password screen is asked for with 1001 in its
        // extra_request_code extra and is never built.
        assertEquals(1001, password.intent.getIntExtra("extra_request_code", 0));
    }

    @Test
    public void anEmptyAddressFieldIsRefused() {
        Host.startLoggedIn(account);
        // Built directly with no address loaded, so the detail field left empty must stop the
        // save.
        Activity edit = Robolectric.buildActivity(EditAddressUI.class).setup().get();
        fill(edit, R.id.edit_address_consignee_item, "张三");
        fill(edit, R.id.edit_address_contact_item, "13900000002");
        fill(edit, R.id.edit_address_zip_code_item, "100080");
        edit.findViewById(R.id.action_bar_right_text).performClick();
        // The refusal is a toast about the detail address; the screen stays open and nothing
        // reaches the backend.
        assertEquals(edit.getString(R.string.edit_address_detail_address_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertNull(backend.setting.address(account));
    }

    @Test
    public void settingsOpenTheirPagesAndTheVersionScreenOffersTheUpgrade() {
        // The backend reports a latest version of 67 with zero as the second value, so an upgrade
        // is offered without being forced at start.
        backend.setting.setVersion(67, 0);
        Activity setting = openFromMyTab(R.id.fragment_my_setting_rl);
        setting.findViewById(R.id.activity_setting_about_rl).performClick();
        // About and policy open the in-app browser with the URL under the url_name extra; the
        // policy URL is built on adWsUrl.
        assertEquals(ServerConfig.aboutUrl, shadowOf(setting).getNextStartedActivity().getStringExtra("url_name"));
        setting.findViewById(R.id.activity_setting_policy_rl).performClick();
        assertEquals(ServerConfig.adWsUrl + "DoctorAdvice/privacy_policy",
                shadowOf(setting).getNextStartedActivity().getStringExtra("url_name"));
        setting.findViewById(R.id.activity_setting_version_rl).performClick();
        Activity version = Host.startNext();
        assertEquals("当前版本：0.5.15", text(version, R.id.activity_version_tv));
        // The version screen fetches the latest version into a VersionManager static; tapping
        // check before it arrives would give the already-latest toast instead.
        assertTrue(Host.idleUntil(() -> VersionManager.getClientVersionLatest() == 67, 5000));
        version.findViewById(R.id.activity_version_check_tv).performClick();
        // The upgrade is an ACTION_VIEW intent for the download URL, queued on the application.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(ServerConfig.downloadUrl, download.getDataString());
    }

    @Test
    public void upgradeCheckOnTheLatestVersionSaysSo() {
        Host.startLoggedIn(account);
        // The backend version stays at its reset value here, so the check finds nothing newer.
        Activity version = Robolectric.buildActivity(VersionUI.class).setup().get();
        version.findViewById(R.id.activity_version_check_tv).performClick();
        assertEquals(version.getString(R.string.version_already_latest), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVersionBelowTheLimitOpensTheDownloadAtStartAndFromTheVersionScreen() {
        // With both values at 67 the app opens the download right after login, and the version
        // screen's check opens it again.
        backend.setting.setVersion(67, 67);
        Host.startLoggedIn(account);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(Host.idleUntil(() -> app.peekNextStartedActivity() != null, 5000));
        // getNextStartedActivity removes the intent it returns, so the later assertion sees only
        // the one the check button queued.
        assertEquals(ServerConfig.downloadUrl, app.getNextStartedActivity().getDataString());
        Activity version = Robolectric.buildActivity(VersionUI.class).setup().get();
        version.findViewById(R.id.activity_version_check_tv).performClick();
        assertEquals(ServerConfig.downloadUrl, app.getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutFromSettingsReturnsToAVisitor() {
        Activity setting = openFromMyTab(R.id.fragment_my_setting_rl);
        setting.findViewById(R.id.activity_setting_log_out_btn).performClick();
        // Logout asks for confirmation; the positive button logs out and restarts MainUI.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_common_dialog_positive_btn).performClick();
        assertTrue(AppApplication.getInstance().getUserInfoUsing().isVisitor());
        MainUI main = (MainUI) Host.startNext();
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // As a visitor, the My tab shows its login button.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2").getView()
                .findViewById(R.id.fragment_my_user_login_btn).isShown());
    }

    @Test
    public void serverSwitchReloadsTheEntryHostAndLogsOut() {
        Host.startLoggedIn(account);
        Activity choose = Robolectric.buildActivity(ChooseAddressUI.class).setup().get();
        ((RadioButton) choose.findViewById(R.id.choose_address_beijing_test_rb)).setChecked(true);
        assertEquals(choose.getString(R.string.choose_address_beijing_test), text(choose, R.id.choose_address_current_address_tv));
        choose.findViewById(R.id.choose_address_config_tv).performClick();
        assertEquals("test-entry.mainsite.example", ServerConfig.entryHost);
        // The chosen host is both set statically and saved in preferences, and the dws URL is
        // rebuilt from it.
        assertEquals("test-entry.mainsite.example", PreferenceUtils.getString("key_service_address", ""));
        assertEquals("http://test-dws.mainsite.example/", ServerConfig.dWsUrl);
        assertTrue(AppApplication.getInstance().getUserInfoUsing().isVisitor());
        assertTrue(choose.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainUI.class.getName(), main.getComponent().getClassName());
        // MainUI is restarted on tab 2, the My tab, after the logout.
        assertEquals(2, main.getIntExtra(MainUI.EXTRA_TAB_TYPE, 0));

        // Emulates a fresh process: after the static is reset, running onCreate again must restore
        // the test host from the saved preference.
        ServerConfig.entryHost = "entry.mainsite.example"; // a new process: the statics start over
        AppApplication.getInstance().onCreate();
        assertEquals("http://test-dws.mainsite.example/", ServerConfig.dWsUrl);
    }

    @Test
    public void audioAdapterInfoListsTheConfig() {
        AudioConfig config = new AudioConfig();
        config.setSamplingRates("16000");
        Activity info = Robolectric.buildActivity(AudioAdapterInfoUI.class,
                AudioConfigIntents.createAudioConfigIntent(RuntimeEnvironment.getApplication(), config)).setup().get();
        ListView list = info.findViewById(R.id.lv);
        // The adapter lists eight AudioConfig fields; position 5 is the sampling rates, shown as a
        // name and a value.
        assertEquals(8, list.getAdapter().getCount());
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("SamplingRates", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("16000", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    /** Taps the report screen's share button, then the target at this position, and waits for its answer. */
    private static void shareTo(ReportUI report, int position, String answer) {
        report.findViewById(R.id.activity_report_share_layout).findViewById(R.id.layout_share_2_friends_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Host.texts(report).containsAll(Arrays.asList(report.getString(R.string.share_app),
                report.getString(R.string.share_thanks_sharing))));
        GridView targets = dialog.findViewById(R.id.dialog_share_item_gv);
        // The grid holds ShareManager.NUM_SHARE_ITEMS targets; choosing one closes the dialog
        // before its result toast arrives.
        assertEquals(ShareManager.NUM_SHARE_ITEMS, targets.getAdapter().getCount());
        // performItemClick needs a row view, so one is made from the adapter for that position.
        targets.performItemClick(targets.getAdapter().getView(position, null, targets), position, position);
        assertFalse(dialog.isShowing());
        // Each target answers asynchronously with a toast; the caller passes the expected text.
        assertTrue(Host.idleUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void shareOpensTheShareDialogAndEachTargetAnswers() {
        Host.startLoggedIn(account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportUI.class);
        // Seeds an appointment in backend state 16 and passes it as the screen's extra; the doctor
        // name awaited below shows the detail has loaded.
        AppointBrief brief = JSON.parseObject(backend.addAppointment(account.id, 5001, 16, 0).toJSONString(), AppointBrief.class);
        intent.putExtra(AppointBrief.class.getCanonicalName(), brief);
        ReportUI report = Robolectric.buildActivity(ReportUI.class, intent).setup().get();
        assertTrue(Host.idleUntil(() -> Host.texts(report).contains("李明华"), 5000)); // the appointment's detail is in

        // With WeChat not installed, the first target answers with the not-installed toast.
        shareTo(report, ShareManager.ITEM_1_WEXIN, report.getString(R.string.share_wechat_not_installed));
        // the QQ share writes its picture to /sdcard on the device, here the host's root
        boolean hadSdcard = new File("/sdcard").exists();
        shareTo(report, ShareManager.ITEM_3_QQ, report.getString(R.string.share_failed) + " Error: QQ is not installed");
        if (!hadSdcard) {
            // Deletes from the file upward, since File.delete removes a directory only when it is
            // empty.
            new File("/sdcard/doctor/ic_share.png").delete();
            new File("/sdcard/doctor").delete();
            new File("/sdcard").delete();
        }
        shareTo(report, ShareManager.ITEM_6_COPY_LINK, report.getString(R.string.share_copy_link_successful));
        ClipboardManager clipboard = (ClipboardManager) report.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the app's help URL on the clipboard.
        assertEquals("http://help.mainsite.example/app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void weiboShareResultIsShownAndTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboResponseActivity.class);
        intent.putExtra(WbShareHandler.RESP_ERRCODE, WbShareHandler.ERR_OK);
        Activity weibo = Robolectric.buildActivity(WeiboResponseActivity.class, intent).setup().get();
        assertEquals(weibo.getString(R.string.share_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());

        // The same intent is reused for the failure case, with only the error code changed.
        intent.putExtra(WbShareHandler.RESP_ERRCODE, WbShareHandler.ERR_FAIL);
        weibo = Robolectric.buildActivity(WeiboResponseActivity.class, intent).setup().get();
        assertEquals(weibo.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());
    }

    /** The first-use overlays the screen shows over its content. */
    private static int guides(Activity activity) {
        // Guides are added as direct children of the decor view, next to the content.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) n++;
        }
        return n;
    }

    @Test
    public void myTabShowsTheAccountNewMarksContactAndOnlineServiceWithAGuideOnce() {
        MainUI main = (MainUI) Host.startLoggedIn(account);
        // Set before the tab opens so the message centre row shows its new mark; no report has
        // finished, so the report mark stays hidden.
        PreferenceUtils.putBoolean("key_message_center_new_message" + account.id, true);
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        View my = main.getSupportFragmentManager().findFragmentByTag("2").getView();
        assertTrue(my.findViewById(R.id.fragment_my_message_center_new_tv).isShown());
        assertFalse(my.findViewById(R.id.fragment_my_report_new_tv).isShown());
        // The account string is the my_user_account text with the phone number in place of %s.
        assertTrue(Host.texts(main).contains(main.getString(R.string.my_user_account).replace("%s", "13800000001")));
        assertEquals(1, guides(main));
        // The guide is the decor child after the content, and its third child dismisses it.
        ViewGroup guide = (ViewGroup) ((ViewGroup) main.getWindow().getDecorView()).getChildAt(1);
        guide.getChildAt(2).performClick();
        assertEquals(0, guides(main));

        my.findViewById(R.id.fragment_my_call_us_rl).performClick();
        Activity contact = Host.startNext();
        assertTrue(contact instanceof ContactUsUI);
        contact.findViewById(R.id.activity_contact_us_phone_btn).performClick();
        // The call button queues no activity here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        my.findViewById(R.id.fragment_my_consult_online_rl).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserUI.class.getName(), chat.getComponent().getClassName());
        // The online-service URL ends with the phone number and then the account id.
        assertTrue(chat.getStringExtra("url_name").endsWith("_13800000001_" + account.id));

        // Leaving the tab and coming back shows no guide, since it appears only once.
        main.findViewById(R.id.activity_main_homepage_btn).performClick();
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, guides(main));
    }

    @Test
    public void mainAsksForNotificationsThenPromptsTheUpgrade() {
        backend.setting.setVersion(67, 0);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, MainUI first shows the permission prompt.
        shadowOf(notifications).setNotificationsEnabled(false);
        MainUI main = (MainUI) Host.startLoggedIn(account);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(Host.texts(main).contains(main.getString(R.string.note_permission_title)));
        // Waits for the latest version to arrive before dismissing, so the upgrade can follow the
        // prompt.
        assertTrue(Host.idleUntil(() -> VersionManager.getClientVersionLatest() == 67, 5000));
        // The negative button closes the permission prompt, after which the upgrade opens the
        // download.
        prompt.findViewById(R.id.layout_common_dialog_negative_btn).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(ServerConfig.downloadUrl, download.getDataString());
    }
}
