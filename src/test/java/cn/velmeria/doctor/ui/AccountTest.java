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
import org.robolectric.shadows.ShadowToast;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import host.Backend;
import host.Host;

/** J1.4–J1.11: the account jobs, reached from MainUI's My tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** MainUI → My tab → the login (or register) button → LoginMainUI. */
    private static LoginMainUI openLogin(MainUI main, boolean login) {
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        View my = main.getSupportFragmentManager().findFragmentByTag("2").getView();
        my.findViewById(login ? R.id.fragment_my_user_login_btn : R.id.fragment_my_user_register_btn).performClick();
        return (LoginMainUI) Host.startNext();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean toast(String text) {
        return Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Waits until the screen finished and the app asked for MainUI; returns it started. */
    static MainUI landOnMain(Activity screen) {
        assertTrue(Host.idleUntil(screen::isFinishing, 15000));
        Activity next = Host.startNext();
        assertTrue(String.valueOf(next), next instanceof MainUI);
        return (MainUI) next;
    }

    /** What the My tab shows. */
    static String myTab(MainUI main) {
        main.findViewById(R.id.activity_main_my_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return String.join("|", Host.texts(main));
    }

    /** My tab → Settings → log out → confirm; returns the MainUI it opens. */
    static MainUI logOutInSettings(MainUI main) {
        myTab(main);
        main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.fragment_my_setting_rl).performClick();
        Activity setting = Host.startNext();
        setting.findViewById(R.id.activity_setting_log_out_btn).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_common_dialog_positive_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (MainUI) Host.startNext();
    }

    static boolean loggedIn(int userId) {
        return AppApplication.getInstance().getUserIdUsing() == userId;
    }

    @Test
    public void registerWithCodeThenLogOutAndLogInWithPassword() {
        LoginMainUI register = openLogin((MainUI) Host.startToMain(), false);
        type(register, R.id.activity_login_main_tele_tv, "13900000001");
        register.findViewById(R.id.activity_login_main_request_code_tv).performClick();
        assertTrue(toast(register.getString(R.string.regist_have_send_identifying_code)));
        type(register, R.id.activity_login_main_key_tv, backend.verifyCode("13900000001"));
        register.findViewById(R.id.activity_login_main_cb).performClick();
        register.findViewById(R.id.activity_login_main_login_bt).performClick();
        MainUI main = landOnMain(register);
        Backend.Account a = backend.account("13900000001");
        assertTrue(a.active);
        assertTrue(loggedIn(a.id));
        String shown = myTab(main);
        assertTrue(shown, shown.contains("13900000001"));

        main = logOutInSettings(main);
        assertTrue(loggedIn(120));
        assertTrue(myTab(main).contains(main.getString(R.string.login_msg_login)));

        // registering chose no password: the app registers with 123456
        LoginMainUI login = openLogin(main, true);
        type(login, R.id.activity_login_main_tele_tv, "13900000001");
        type(login, R.id.activity_login_main_key_tv, "123456");
        login.findViewById(R.id.activity_login_main_login_bt).performClick();
        landOnMain(login);
        assertTrue(loggedIn(a.id));
        assertTrue(Host.idleUntil(() -> backend.account.dcpUser() == a.id, 5000));
    }
}
