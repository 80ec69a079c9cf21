/*
 * Drives the app's account screens end to end under Robolectric against a Backend from Host,
 * started before each test and stopped after it. The tests cover registering, password and
 * SMS-code login, password reset and change, WeChat and QQ binding, partner login, logging out and
 * being kicked off. Screens are reached by clicking real views, and Host.startNext takes the
 * activity each click asked for. The toast and idleUntil waits let asynchronous backend replies
 * arrive. Login state is read as the user id in use, and the tests expect id 120 after every
 * logout or kick-off.
 */
package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import c.a.a.prefs.PreferenceUtils;
import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import host.Backend;
import host.Host;

/** The account jobs, reached from MainUI's My tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Tests add accounts to this Backend and read verification codes, keys and passwords from it.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Paired with Host.stop in tearDown, so each test gets its own started Host and the
        // Backend it returns.
        backend = Host.start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test failed, so the Host is stopped either way.
        Host.stop();
    }

    /** MainUI → My tab → the login (or register) button → LoginMainUI. */
    private static LoginMainUI openLogin(MainUI main, boolean login) {
        main.findViewById(R.id.activity_main_my_btn).performClick();
        // The tab click queues a fragment transaction, which must run before the fragment can be
        // found by tag "2".
        main.getSupportFragmentManager().executePendingTransactions();
        View my = main.getSupportFragmentManager().findFragmentByTag("2").getView();
        // Both buttons lead to LoginMainUI, so the register path is the same screen opened from
        // the other button.
        my.findViewById(login ? R.id.fragment_my_user_login_btn : R.id.fragment_my_user_register_btn).performClick();
        // The click only asks for the next activity; Host.startNext starts it and returns it.
        return (LoginMainUI) Host.startNext();
    }

    /**
     * Sets the field text directly rather than typing key by key.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the toast with this text. */
    static void toast(String text) {
        // The wait may time out silently, so the assertion after it is what fails, and its message
        // shows the toast that did appear.
        Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the screen finished and the app asked for MainUI; returns it started. */
    static MainUI landOnMain(Activity screen) {
        // Fails unless the screen starts finishing within 15000, which leaves room for the backend
        // round trip.
        assertTrue(Host.idleUntil(screen::isFinishing, 15000));
        Activity next = Host.startNext();
        // When the next activity is not MainUI, the message names what was started instead.
        assertTrue(String.valueOf(next), next instanceof MainUI);
        return (MainUI) next;
    }

    /** What the My tab shows. */
    static String myTab(MainUI main) {
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Idling the main looper lets the tab finish updating for the current login state before
        // its texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // All texts on the screen are joined with | so callers can search them with contains.
        return String.join("|", Host.texts(main));
    }

    /** My tab → Settings → log out → confirm; returns the MainUI it opens. */
    static MainUI logOutInSettings(MainUI main) {
        myTab(main);
        // The settings row sits in the My fragment found by tag "2".
        main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.fragment_my_setting_rl).performClick();
        Activity setting = Host.startNext();
        setting.findViewById(R.id.activity_setting_log_out_btn).performClick();
        // In this dialog the positive button confirms the logout, while the PersonalInfoUI logout
        // is confirmed with the negative button.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_common_dialog_positive_btn).performClick();
        // Idles so the logout is handled before the MainUI it asks for is started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (MainUI) Host.startNext();
    }

    static boolean loggedIn(int userId) {
        // Compares with the id the app holds as in use; the tests pass 120 to check that nobody is
        // logged in.
        return AppApplication.getInstance().getUserIdUsing() == userId;
    }

    @Test
    public void registerWithCodeThenLogOutAndTheDefaultPasswordIsRefused() {
        // Passing false follows the register button.
        LoginMainUI register = openLogin((MainUI) Host.startToMain(), false);
        type(register, R.id.activity_login_main_tele_tv, "13900000001");
        register.findViewById(R.id.activity_login_main_request_code_tv).performClick();
        // Waiting for the sent-code toast means the backend has issued the code before verifyCode
        // reads it.
        toast(register.getString(R.string.regist_have_send_identifying_code));
        type(register, R.id.activity_login_main_key_tv, backend.verifyCode("13900000001"));
        // the agreement must be ticked first
        assertFalse(register.findViewById(R.id.activity_login_main_login_bt).isEnabled());
        register.findViewById(R.id.activity_login_main_cb).performClick();
        // The checkbox click alone turns the button from disabled to enabled here, with phone and
        // code already filled.
        assertTrue(register.findViewById(R.id.activity_login_main_login_bt).isEnabled());
        register.findViewById(R.id.activity_login_main_login_bt).performClick();
        // Registering with a code also logs in, so the register screen finishes into MainUI.
        MainUI main = landOnMain(register);
        Backend.Account a = backend.account("13900000001");
        // The backend holds the newly created account as active.
        assertTrue(a.active);
        assertTrue(loggedIn(a.id));
        String shown = myTab(main);
        // The My tab shows the new account's phone number once logged in.
        assertTrue(shown, shown.contains("13900000001"));

        main = logOutInSettings(main);
        // After logout the user id in use drops back to 120.
        assertTrue(loggedIn(120));
        // The My tab offers the login prompt again.
        assertTrue(myTab(main).contains(main.getString(R.string.login_msg_login)));

        // registering chose no password, and no guessable one was set for the account
        LoginMainUI login = openLogin(main, true);
        type(login, R.id.activity_login_main_tele_tv, "13900000001");
        // The obvious default 123456 must get the wrong-password toast and leave the app logged
        // out.
        type(login, R.id.activity_login_main_key_tv, "123456");
        login.findViewById(R.id.activity_login_main_login_bt).performClick();
        toast(login.getString(R.string.ret_account_password_incorrect));
        assertTrue(loggedIn(120));
    }

    @Test
    public void smsCodeLogin() {
        // The account has a password, but this test logs in with an SMS code instead.
        Backend.Account a = backend.addAccount("13900000002", "secret2");
        LoginMainUI login = openLogin((MainUI) Host.startToMain(), true);
        // The message-login link on LoginMainUI opens LoginShortMsgUI.
        login.findViewById(R.id.activity_login_main_message_login_tv).performClick();
        LoginShortMsgUI sms = (LoginShortMsgUI) Host.startNext();
        type(sms, R.id.activity_login_short_msg_tele_tv, "13900000002");
        sms.findViewById(R.id.activity_login_short_msg_request_code_tv).performClick();
        toast(sms.getString(R.string.regist_have_send_identifying_code));
        type(sms, R.id.activity_login_short_msg_key_tv, backend.verifyCode("13900000002"));
        sms.findViewById(R.id.activity_login_short_msg_login_bt).performClick();
        landOnMain(sms);
        assertTrue(loggedIn(a.id));
        // The backend's own record of the logged-in dcp user must match, not just the app's state.
        assertEquals(a.id, backend.account.dcpUser());
        // the c_auth (also the web booking's token) is the user's, not the visitor's
        assertTrue(Host.idleUntil(() -> backend.authOf(a.id).equals(PreferenceUtils.getString("key_authentication_auth", "")), 5000));
    }

    @Test
    public void resetPasswordLogsInThenLogOutInPersonalInfoAndLogInWithTheNewOne() {
        Backend.Account a = backend.addAccount("13900000003", "forgotten");
        LoginMainUI login = openLogin((MainUI) Host.startToMain(), true);
        // The find-key link opens PasswordUI for a reset, with the phone field still editable.
        login.findViewById(R.id.activity_login_main_find_key_tv).performClick();
        PasswordUI reset = (PasswordUI) Host.startNext();
        type(reset, R.id.activity_passwrod_phonenum_et, "13900000003");
        reset.findViewById(R.id.activity_passwrod_get_verification_code_btn).performClick();
        toast(reset.getString(R.string.regist_have_send_identifying_code));
        type(reset, R.id.activity_passwrod_verification_code_et, backend.verifyCode("13900000003"));
        type(reset, R.id.activity_passwrod_pwd_et, "newpass3");
        // The new password is typed twice and both entries match.
        type(reset, R.id.activity_passwrod_pwd_sure_et, "newpass3");
        // A successful reset also logs in, so PasswordUI finishes into MainUI.
        reset.findViewById(R.id.activity_passwrod_login_bt).performClick();
        MainUI main = landOnMain(reset);
        assertTrue(loggedIn(a.id));

        // My tab → the account row → PersonalInfoUI → log out (the dialog's confirm is its negative button)
        myTab(main);
        main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.fragment_my_user_has_login).performClick();
        PersonalInfoUI info = (PersonalInfoUI) Host.startNext();
        info.findViewById(R.id.activity_logout_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_common_dialog_negative_btn).performClick();
        // The log-out toast shows on PersonalInfoUI before MainUI is started.
        toast(info.getString(R.string.log_out_success));
        main = (MainUI) Host.startNext();
        assertTrue(loggedIn(120));
        // Logging out clears the account's key on the backend.
        assertNull(a.key);

        login = openLogin(main, true);
        type(login, R.id.activity_login_main_tele_tv, "13900000003");
        type(login, R.id.activity_login_main_key_tv, "newpass3");
        login.findViewById(R.id.activity_login_main_login_bt).performClick();
        // Logging in with the reset password lands on MainUI.
        landOnMain(login);
        assertTrue(loggedIn(a.id));
    }

    @Test
    public void changePasswordWhileLoggedIn() {
        Backend.Account a = backend.addAccount("13900000004", "oldpass4");
        // Host.startLoggedIn starts straight into MainUI with this account logged in, skipping the
        // login screens.
        MainUI main = (MainUI) Host.startLoggedIn(a);
        myTab(main);
        main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.fragment_my_user_has_login).performClick();
        PersonalInfoUI info = (PersonalInfoUI) Host.startNext();
        info.findViewById(R.id.activity_personal_password_item).performClick();
        PasswordUI change = (PasswordUI) Host.startNext();
        EditText phone = change.findViewById(R.id.activity_passwrod_phonenum_et);
        assertEquals("13900000004", phone.getText().toString());
        // When logged in, the phone field holds the account's number and is disabled, so the code
        // goes to that number.
        assertFalse(phone.isEnabled());
        change.findViewById(R.id.activity_passwrod_get_verification_code_btn).performClick();
        toast(change.getString(R.string.regist_have_send_identifying_code));
        type(change, R.id.activity_passwrod_verification_code_et, backend.verifyCode("13900000004"));
        type(change, R.id.activity_passwrod_pwd_et, "newpass4");
        type(change, R.id.activity_passwrod_pwd_sure_et, "newpass4");
        change.findViewById(R.id.activity_passwrod_login_bt).performClick();
        // Unlike a reset, a change shows its success toast and finishes the screen without
        // starting MainUI.
        toast(change.getString(R.string.change_password_change_success));
        assertTrue(change.isFinishing());
        // The backend holds the HashUtil digest of the new password, not the plain text.
        assertEquals(app.common.HashUtil.digestOfString("newpass4"), a.pwd);
        assertTrue(loggedIn(a.id));
        // The password change keeps the session in both the app and the backend.
        assertEquals(a.id, backend.account.dcpUser());
    }

    @Test
    public void wrongPasswordAndUnknownPhoneShowTheirMessages() {
        backend.addAccount("13900000005", "right55");
        LoginMainUI login = openLogin((MainUI) Host.startToMain(), true);
        type(login, R.id.activity_login_main_tele_tv, "13900000005");
        type(login, R.id.activity_login_main_key_tv, "wrong55");
        login.findViewById(R.id.activity_login_main_login_bt).performClick();
        // The first try has a known phone but the wrong password.
        toast(login.getString(R.string.ret_account_password_incorrect));

        // The same screen is reused; a phone the backend does not know gets its own message.
        type(login, R.id.activity_login_main_tele_tv, "13900000099");
        type(login, R.id.activity_login_main_key_tv, "right55");
        login.findViewById(R.id.activity_login_main_login_bt).performClick();
        toast(login.getString(R.string.ret_account_phone_not_register));
        // Failed logins leave the screen open and the app logged out.
        assertFalse(login.isFinishing());
        assertTrue(loggedIn(120));
    }

    @Test
    public void aRegisteredPhoneGetsNoRegistrationCode() {
        backend.addAccount("13900000010", "secret10");
        LoginMainUI register = openLogin((MainUI) Host.startToMain(), false);
        type(register, R.id.activity_login_main_tele_tv, "13900000010");
        register.findViewById(R.id.activity_login_main_request_code_tv).performClick();
        // A phone that already has an account is refused when it asks for a registration code.
        toast(register.getString(R.string.ret_account_phone_have_register));
        // No code was issued, so verifyCode gives null.
        assertNull(backend.verifyCode("13900000010"));
        // The request button is left enabled after the refusal.
        assertTrue(register.findViewById(R.id.activity_login_main_request_code_tv).isEnabled());
    }

    @Test
    public void anEmptyPhoneIsRefusedBeforeAnyRequest() {
        LoginMainUI login = openLogin((MainUI) Host.startToMain(), true);
        type(login, R.id.activity_login_main_key_tv, "secret");
        login.findViewById(R.id.activity_login_main_login_bt).performClick();
        // Read at once without waiting, since this check runs before any backend request.
        assertEquals(login.getString(R.string.user_phone_number_empty_tip), ShadowToast.getTextOfLatestToast());
        // The login button never shows its loading state, so no request was started.
        assertFalse(((cn.velmeria.doctor.customview.LoadingButton) login.findViewById(R.id.activity_login_main_login_bt)).isLoadingShowing());
    }

    @Test
    public void weChatAccountBoundToANewPhoneLogsIn() {
        LoginMainUI login = openLogin((MainUI) Host.startToMain(), true);
        // no WeChat app on this device
        login.findViewById(R.id.activity_login_main_3rd_wchat_iv).performClick();
        // The not-installed toast is shown at once, without a backend round trip.
        assertEquals(login.getString(R.string.login_3rd_wechat_not_installed), ShadowToast.getTextOfLatestToast());

        // what LoginMainUI opens for a WeChat account the backend does not know
        android.content.Intent intent = new android.content.Intent(login, BindUI.class)
                .putExtra(BindUI.KEY_THIRD_ACCOUNT, "wx-openid-6")
                .putExtra(BindUI.KEY_THIRD_ACCOUNT_TYPE, (byte) 8)
                .putExtra(BindUI.KEY_THIRD_ACCOUNT_REGISTER_STATE, false);
        // Built directly with Robolectric.buildActivity and setup, which takes BindUI through
        // create and resume, so no WeChat sign-in is needed.
        BindUI bind = org.robolectric.Robolectric.buildActivity(BindUI.class, intent).setup().get();
        type(bind, R.id.activity_binding_phone_number_et, "13900000006");
        bind.findViewById(R.id.activity_binding_obtain_identifying_code_bt).performClick();
        toast(bind.getString(R.string.regist_have_send_identifying_code));
        type(bind, R.id.activity_binding_verification_code_et, backend.verifyCode("13900000006"));
        // Here type 8 and register state false come with a phone that has no account yet.
        bind.findViewById(R.id.activity_binding_bt).performClick();
        MainUI main = landOnMain(bind);
        Backend.Account a = backend.account("13900000006");
        // Binding a phone that has no account creates one named with the third-party id.
        assertEquals("wx-openid-6", a.name);
        assertTrue(loggedIn(a.id));
        assertEquals(a.id, backend.account.dcpUser());
        String shown = myTab(main);
        // The My tab shows the WeChat label for this account.
        assertTrue(shown, shown.contains(main.getString(R.string.login_3rd_wechat)));
    }

    @Test
    public void newQQAccountBoundToARegisteredPhoneLogsIntoThatAccount() {
        // This time the phone already has an account before the QQ account is bound to it.
        Backend.Account a = backend.addAccount("13900000010", "secret10");
        LoginMainUI login = openLogin((MainUI) Host.startToMain(), true);
        // what LoginMainUI opens for a QQ account the backend does not know
        android.content.Intent intent = new android.content.Intent(login, BindUI.class)
                .putExtra(BindUI.KEY_THIRD_ACCOUNT, "qq-openid-10")
                .putExtra(BindUI.KEY_THIRD_ACCOUNT_TYPE, (byte) 4)
                .putExtra(BindUI.KEY_THIRD_ACCOUNT_REGISTER_STATE, false);
        // Opened the same way as the WeChat case, with type 4 as the account type extra.
        BindUI bind = org.robolectric.Robolectric.buildActivity(BindUI.class, intent).setup().get();
        type(bind, R.id.activity_binding_phone_number_et, "13900000010");
        bind.findViewById(R.id.activity_binding_obtain_identifying_code_bt).performClick();
        toast(bind.getString(R.string.regist_have_send_identifying_code));
        type(bind, R.id.activity_binding_verification_code_et, backend.verifyCode("13900000010"));
        bind.findViewById(R.id.activity_binding_bt).performClick();
        landOnMain(bind); // bound, the app logs in with the QQ account
        // The session belongs to the existing phone account, not to a new one.
        assertTrue(loggedIn(a.id));
        assertEquals(a.id, backend.account.dcpUser());
    }

    @Test
    public void partnerAccountLogin() {
        // addPartnerAccount returns a type id, and that id later shows up as the logged-in
        // account's name.
        int typeId = backend.account.addPartnerAccount("13900000007", "partner7");
        LoginMainUI login = openLogin((MainUI) Host.startToMain(), true);
        // The 39 icon opens Login39UI, a separate phone-and-password screen.
        login.findViewById(R.id.activity_login_main_3rd_39_iv).performClick();
        Login39UI partner = (Login39UI) Host.startNext();
        type(partner, R.id.activity_login_39_phonenum_et, "13900000007");
        type(partner, R.id.activity_login_39_pwd_et, "wrong77");
        partner.findViewById(R.id.login_39_login_bt).performClick();
        // This error toast is a literal string from the backend path, not a string resource.
        toast("密码错误");
        type(partner, R.id.activity_login_39_pwd_et, "partner7");
        partner.findViewById(R.id.login_39_login_bt).performClick();
        landOnMain(partner);
        int id = AppApplication.getInstance().getUserIdUsing();
        // The backend account the app logged into carries the partner type id as its name.
        assertEquals(String.valueOf(typeId), backend.account(id).name);
        // The user in use reports account type 7 after a partner login.
        assertEquals(7, AppApplication.getInstance().getUserInfoUsing().getAccountType());
    }

    @Test
    public void kickOffWhileAnotherScreenIsInFrontShowsTheDialogAndLeavesAVisitor() {
        Backend.Account a = backend.addAccount("13900000008", "secret8");
        MainUI main = (MainUI) Host.startLoggedIn(a);
        myTab(main);
        main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.fragment_my_setting_rl).performClick();
        // Settings is started so another screen is in front of MainUI when the kick-off arrives.
        Host.startNext();
        // Makes the backend report a login from another device.
        backend.account.loginElsewhere(a.id);
        // The app drops to user 120 asynchronously, so the test waits up to 5000 for it.
        assertTrue(Host.idleUntil(() -> loggedIn(120), 5000));
        Activity dialog = Host.startNext();
        // The kick-off is shown as a KickOffDialog activity started over whatever screen is in
        // front.
        assertTrue(String.valueOf(dialog), dialog instanceof cn.velmeria.doctor.dialog.KickOffDialog);
        assertTrue(Host.texts(dialog).contains(dialog.getString(R.string.account_login_at_other_place_tip)));
        dialog.findViewById(R.id.layout_kickoff_dialog_positive_btn).performClick();
        // Confirming the dialog starts MainUI.
        assertTrue(Host.startNext() instanceof MainUI);
        // After the kick-off the backend holds no dcp user, which reads as 0.
        assertEquals(0, backend.account.dcpUser());
    }

    @Test
    public void aStaleKeyAtStartIsAKickOff() {
        Backend.Account a = backend.addAccount("13900000009", "secret9");
        // Host.saveLogin stores the account's login in the app before the app starts.
        Host.saveLogin(a);
        // Changing the key on the backend leaves the saved key out of date.
        a.key = "issued-to-another-device";
        MainUI main = (MainUI) Host.startToMain();
        // The app's start-up check with the stale key ends logged out within 10000.
        assertTrue(Host.idleUntil(() -> loggedIn(120), 10000));
        Activity dialog = Host.startNext();
        assertTrue(String.valueOf(dialog), dialog instanceof cn.velmeria.doctor.dialog.KickOffDialog);
        // As with a live kick-off, the backend holds no dcp user afterwards.
        assertEquals(0, backend.account.dcpUser());
    }
}
