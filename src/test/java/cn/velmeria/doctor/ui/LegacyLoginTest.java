/*
 * Drives five older account screens (password login, third-party login, SMS login, registration
 * and password change) in Robolectric against a backend fake that setUp starts fresh and tearDown
 * stops for each test. Each test seeds the account it needs, brings the app up through Host,
 * launches the screen with launch and types into its fields with the shared helpers from
 * AccountTest. It then checks the toast shown, that the screen landed on the main screen with the
 * account logged in, or the password digest the backend kept.
 */
package cn.velmeria.doctor.ui;

import static cn.velmeria.doctor.ui.AccountTest.landOnMain;
import static cn.velmeria.doctor.ui.AccountTest.loggedIn;
import static cn.velmeria.doctor.ui.AccountTest.toast;
import static cn.velmeria.doctor.ui.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.HashUtil;
import cn.velmeria.doctor.R;
import host.Backend;
import host.Host;

/** The older login screens, each started by its own Intent, against the same backend. */
@RunWith(RobolectricTestRunner.class)
public class LegacyLoginTest {

    /**
     * Set anew for each test by setUp; tests seed accounts through it and read back issued codes
     * and stored passwords.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Points the caller's intent at the screen class, keeping any extras already put on it, and
     * runs the activity through create, start and resume before handing it back.
     */
    private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The intent with which the screen started this one (earlier starts, such as MainUI's, are skipped). */
    private static Intent startedFrom(Activity screen, Class<?> started) {
        Intent next;
        // Pops started-for-result intents off the screen's queue until one names the wanted class;
        // earlier ones are dropped, and a queue that runs out ends in a NullPointerException that
        // fails the test.
        do {
            next = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!next.getComponent().getClassName().equals(started.getName()));
        return next;
    }

    @Test
    public void loginDefaultLogsInWithThePassword() {
        Backend.Account a = backend.addAccount("13700000001", "secret1");
        Host.startToMain();
        LoginDefaultUI login = launch(LoginDefaultUI.class, new Intent());
        type(login, R.id.ui_login_default_et_phone, "13700000001");
        type(login, R.id.ui_login_default_et_password, "wrong11");
        login.findViewById(R.id.ui_login_default_btn_login).performClick();
        // The wrong password must first bring up the password error toast before the right one is
        // tried.
        toast(login.getString(R.string.ret_account_password_incorrect));
        // The condition never holds, so this simply lets 600 ms pass; the return value is ignored.
        Host.idleUntil(() -> false, 600); // the screen ignores a second tap within 500 ms
        type(login, R.id.ui_login_default_et_password, "secret1");
        login.findViewById(R.id.ui_login_default_btn_login).performClick();
        landOnMain(login);
        assertTrue(loggedIn(a.id));
    }

    @Test
    public void login3rdLogsInThroughThePartnerScreen() throws InterruptedException {
        backend.account.addPartnerAccount("13700000002", "partner2");
        Host.startToMain();
        Login3rdUI third = launch(Login3rdUI.class, new Intent());
        // QQ is not installed: the QQ SDK answers with an error
        third.findViewById(R.id.ui_login_3rd_lbt_login_qq).performClick();
        toast(third.getString(R.string.login_3rd_oauth_failed));
        // the screen takes a second tap within 500 ms (wall clock) for a double click
        Thread.sleep(600);

        third.findViewById(R.id.ui_login_3rd_lbt_login_39).performClick();
        // Tapping the partner button only queues Login39UI's intent; the test builds that screen
        // itself from the same intent so its result can be routed back.
        Intent next = startedFrom(third, Login39UI.class);
        Login39UI partner = Robolectric.buildActivity(Login39UI.class, next).setup().get();
        type(partner, R.id.activity_login_39_phonenum_et, "13700000002");
        type(partner, R.id.activity_login_39_pwd_et, "partner2");
        partner.findViewById(R.id.login_39_login_bt).performClick();
        // Waits up to 15 s for the partner screen to finish after logging in, then checks the
        // account type the app recorded for the user.
        assertTrue(Host.idleUntil(partner::isFinishing, 15000));
        assertEquals(7, cn.velmeria.doctor.app.AppApplication.getInstance().getUserInfoUsing().getAccountType());
        // Hands the partner's result code back to the third-party screen as if the partner had
        // returned; idling the main looper runs whatever that handling posted before the screen is
        // checked for finishing with RESULT_OK.
        shadowOf(third).receiveResult(next, shadowOf(partner).getResultCode(), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(third.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
    }

    @Test
    public void loginMessageLogsInWithTheSmsCode() {
        Backend.Account a = backend.addAccount("13700000003", "secret3");
        Host.startToMain();
        LoginMessageUI sms = launch(LoginMessageUI.class, new Intent());
        type(sms, R.id.edit_phone, "13700000003");
        sms.findViewById(R.id.button_get_code).performClick();
        toast(sms.getString(R.string.regist_have_send_identifying_code));
        // The code typed is the one the backend fake issued for this number, read straight from
        // it.
        type(sms, R.id.edit_code, backend.verifyCode("13700000003"));
        sms.findViewById(R.id.button_login).performClick();
        landOnMain(sms);
        assertTrue(loggedIn(a.id));
    }

    @Test
    public void registRegistersWithCodeAndPassword() {
        Host.startToMain();
        // The extra is put on the intent before launch, and launch keeps it when it sets the
        // class.
        RegistUI regist = launch(RegistUI.class, new Intent().putExtra("extra_request_code", 1000));
        type(regist, R.id.edit_phone, "13700000004");
        regist.findViewById(R.id.button_get_code).performClick();
        toast(regist.getString(R.string.regist_have_send_identifying_code));
        type(regist, R.id.edit_code, backend.verifyCode("13700000004"));
        type(regist, R.id.edit_password, "chosen4");
        type(regist, R.id.edit_confirm_password, "chosen4");
        // This first submit leaves the agreement box unticked, so the screen must refuse with the
        // agreement tip; only after the box is ticked does the second submit register.
        regist.findViewById(R.id.button_submit).performClick();
        toast(regist.getString(R.string.app_common_agree_tip));
        regist.findViewById(R.id.checkbox).performClick();
        regist.findViewById(R.id.button_submit).performClick();
        landOnMain(regist);
        Backend.Account a = backend.account("13700000004");
        assertTrue(loggedIn(a.id));
        // The backend keeps the password as HashUtil's digest, so the check compares digests
        // rather than the plain text.
        assertEquals(HashUtil.digestOfString("chosen4"), a.pwd);
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() {
        Backend.Account a = backend.addAccount("13700000005", "oldpass5");
        Host.startLoggedIn(a);
        PasswordChangeUI change = launch(PasswordChangeUI.class, new Intent());
        type(change, R.id.activity_password_old_et, "notmine5");
        type(change, R.id.activity_password_pwd_et, "newpass5");
        type(change, R.id.activity_password_pwd_sure_et, "newpass5");
        change.findViewById(R.id.activity_password_change_bt).performClick();
        toast(change.getString(R.string.password_old_error));
        type(change, R.id.activity_password_old_et, "oldpass5");
        // Only the old password is retyped; the new password fields keep the values typed before
        // the failed attempt.
        change.findViewById(R.id.activity_password_change_bt).performClick();
        toast(change.getString(R.string.personal_info_change_password_success));
        // Success both shows the toast and closes the screen, and the stored digest becomes the
        // new password's.
        assertTrue(change.isFinishing());
        assertEquals(HashUtil.digestOfString("newpass5"), a.pwd);
    }
}
