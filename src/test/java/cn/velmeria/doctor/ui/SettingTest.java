package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.AudioConfigIntents;
import c.a.a.prefs.PreferenceUtils;
import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.entity.AudioConfig;
import cn.velmeria.doctor.manager.VersionManager;
import host.Backend;
import host.Host;

/** J8.1–J8.9: the My tab of a logged-in user, personal info, addresses, settings and version, share, developer screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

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
        ServerConfig.entryHost = "entry.mainsite.example";
        ServerConfig.initUrls();
    }

    /** Logs in, opens the My tab and taps the view with this id; returns the screen it opened. */
    private Activity openFromMyTab(int id) {
        MainUI main = (MainUI) Host.startLoggedIn(account);
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(id).performClick();
        return Host.startNext();
    }

    /** Starts the activity the screen asked for with startActivityForResult. */
    private static Activity startForResult(Activity from) {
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
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void fill(Activity activity, int itemId, String text) {
        ((EditText) activity.findViewById(itemId).findViewById(R.id.layout_user_edit_item_content)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addressIsSavedListedEditedAndDeleted() {
        Activity info = openFromMyTab(R.id.fragment_my_user_has_login);
        assertTrue(info instanceof PersonalInfoUI);
        info.findViewById(R.id.activity_personal_address_item).performClick();
        Activity manage = Host.startNext();
        View none = manage.findViewById(R.id.activity_address_manage_none_layout);
        assertTrue(Host.idleUntil(none::isShown, 5000));

        manage.findViewById(R.id.activity_address_none_add_address_btn).performClick();
        Activity edit = startForResult(manage);
        fill(edit, R.id.edit_address_consignee_item, "张三");
        fill(edit, R.id.edit_address_contact_item, "13900000002");
        fill(edit, R.id.edit_address_address_item, "北京市海淀区一号");
        fill(edit, R.id.edit_address_zip_code_item, "100080");
        edit.findViewById(R.id.action_bar_right_text).performClick();
        assertTrue(Host.idleUntil(edit::isFinishing, 5000));
        assertEquals("北京市海淀区一号", backend.setting.address(account).getString("address"));
        returnResult(manage, edit);
        assertTrue(manage.findViewById(R.id.activity_address_manage_info_layout).isShown());
        assertEquals("张三", text(manage, R.id.activity_address_manage_name_tv));
        assertEquals("北京市海淀区一号", text(manage, R.id.activity_address_manage_detail_address_tv));

        manage.findViewById(R.id.activity_address_manage_edit_tv).performClick();
        Activity again = startForResult(manage);
        EditText address = again.findViewById(R.id.edit_address_address_item).findViewById(R.id.layout_user_edit_item_content);
        assertTrue(Host.idleUntil(() -> address.getText().toString().equals("北京市海淀区一号"), 5000));
        address.setText("北京市海淀区二号");
        again.findViewById(R.id.action_bar_right_text).performClick();
        assertTrue(Host.idleUntil(again::isFinishing, 5000));
        returnResult(manage, again);
        assertEquals("北京市海淀区二号", text(manage, R.id.activity_address_manage_detail_address_tv));
        assertEquals("张三", backend.setting.address(account).getString("user_name"));

        manage.findViewById(R.id.activity_address_manage_delete_tv).performClick();
        assertTrue(none.isShown());
        assertTrue(Host.idleUntil(() -> backend.setting.address(account) == null, 5000));
    }

    @Test
    public void anEmptyAddressFieldIsRefused() {
        Host.startLoggedIn(account);
        Activity edit = Robolectric.buildActivity(EditAddressUI.class).setup().get();
        fill(edit, R.id.edit_address_consignee_item, "张三");
        fill(edit, R.id.edit_address_contact_item, "13900000002");
        fill(edit, R.id.edit_address_zip_code_item, "100080");
        edit.findViewById(R.id.action_bar_right_text).performClick();
        assertEquals(edit.getString(R.string.edit_address_detail_address_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertNull(backend.setting.address(account));
    }

    @Test
    public void versionScreenShowsTheVersionAndTheUpgradeCheckOpensTheDownload() {
        backend.setting.setVersion(67, 0);
        Activity setting = openFromMyTab(R.id.fragment_my_setting_rl);
        setting.findViewById(R.id.activity_setting_version_rl).performClick();
        Activity version = Host.startNext();
        assertEquals("当前版本：0.5.15", text(version, R.id.activity_version_tv));
        version.findViewById(R.id.activity_version_check_tv).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(ServerConfig.downloadUrl, download.getDataString());
    }

    @Test
    public void upgradeCheckOnTheLatestVersionSaysSo() {
        Host.startLoggedIn(account);
        Activity version = Robolectric.buildActivity(VersionUI.class).setup().get();
        version.findViewById(R.id.activity_version_check_tv).performClick();
        assertEquals(version.getString(R.string.version_already_latest), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromSettingsReturnsToAVisitor() {
        Activity setting = openFromMyTab(R.id.fragment_my_setting_rl);
        setting.findViewById(R.id.activity_setting_log_out_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_common_dialog_positive_btn).performClick();
        assertTrue(AppApplication.getInstance().getUserInfoUsing2().isVisitor());
        MainUI main = (MainUI) Host.startNext();
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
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
        assertEquals("test-gateway.medsite.example", ServerConfig.entryHost);
        assertEquals("test-gateway.medsite.example", PreferenceUtils.getString2("key_service_address", ""));
        assertTrue(AppApplication.getInstance().getUserInfoUsing2().isVisitor());
        assertTrue(choose.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainUI.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra(MainUI.EXTRA_TAB_TYPE, 0));
    }

    @Test
    public void audioAdapterInfoListsTheConfig() {
        AudioConfig config = new AudioConfig();
        config.setSamplingRates("16000");
        Activity info = Robolectric.buildActivity(AudioAdapterInfoUI.class,
                AudioConfigIntents.createAudioConfigIntent(RuntimeEnvironment.getApplication(), config)).setup().get();
        ListView list = info.findViewById(R.id.lv);
        assertEquals(8, list.getAdapter().getCount());
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("SamplingRates", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("16000", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }
}
