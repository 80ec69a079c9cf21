/*
 * Logs a user in with phone number and password, then hands navigation to AppointmentManager. A
 * tap on the login button checks the input, checks the network, switches the button to its loading
 * state and calls the user manager. Success resets audio adapter settings and routes home, using
 * the source string read from the intent; failure shows a toast and restores the button text.
 * While loading, the back key and leftClick do nothing, so the screen cannot be left mid-request.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.common.AppointStateText;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.LoadingButton;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.AudioAdapterManager;
import cn.velmeria.doctor.manager.ILoginAndRegCallback;
import cn.velmeria.doctor.receiver.NetStateReceiver;

public class Login39UI extends BaseActivity implements View.OnClickListener {

    private EditText                          phoneEdit;
    private EditText                          passwordEdit;
    private LoadingButton                     loginButton;
    /**
     * Filled by checkInput from the trimmed field text just before login uses it.
     */
    private String                            phoneNumber;
    private String                            password;
    /**
     * May be null when the intent has no where2login extra; it is passed unchanged to userToHome.
     */
    private String                            loginSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_39);
        initViews();
        readLoginSource();
        bindListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a login request is running, the default back handling is skipped, so the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && loginButton.isLoadingShowing()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Click handler, presumably bound from the layout; it closes the screen unless a login is in
     * progress.
     */
    public void leftClick(View v) {
        if (loginButton.isLoadingShowing()) {
            return;
        }
        finish();
    }

    private void initViews() {
        AppActionBar bar = (AppActionBar) findViewById(R.id.activity_login_39_actioinbar);
        phoneEdit = (EditText) findViewById(R.id.activity_login_39_phonenum_et);
        passwordEdit = (EditText) findViewById(R.id.activity_login_39_pwd_et);
        loginButton = (LoadingButton) findViewById(R.id.login_39_login_bt);
    }

    private void readLoginSource() {
        Intent intent = getIntent();
        loginSource = intent.getStringExtra("where2login");
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.login_39_login_bt:
                doLogin();
                break;

            default:
                break;
        }
    }

    private void doLogin() {
        // Blocks repeat taps from sending a second request while one is running.
        if (loginButton.isLoadingShowing()) {
            return;
        }
        if (!checkInput()) {
            return;
        }
        if (!NetStateReceiver.isNetworkAvailable(this)) {
            showToast(R.string.no_network_connection);
            return;
        }
        // Loading state is set only after every check passes; both failure callbacks restore the
        // button text.
        loginButton.showLoading();
        AppApplication.getInstance().getUserManager().login39App(phoneNumber, password, new ILoginAndRegCallback() {

            @Override
            public void onResponseSuccess(int what, Bundle data) {
                // Audio mode settings are cleared and data refreshed for the newly logged-in user
                // before moving on.
                AppApplication.getInstance().getManager(AudioAdapterManager.class).clearModeConfig();
                AppApplication.getInstance().getManager(AudioAdapterManager.class).refreshData(true);
                // Navigation after login is left to AppointmentManager; the appointment result
                // callback does nothing here.
                AppApplication.getInstance().getManager(AppointmentManager.class).userToHome(getSelf(), loginSource, new AppointmentManager.OnGetAppointCallback() {
                    @Override
                    public void onGetAppoint(boolean hasAppoint) {
                    }
                });
            }

            @Override
            public void onResponseFailed(int what, int resultCode, int resultStringId) {
                showToast(resultStringId);
                loginButton.showButtonText();
            }

            @Override
            public void onResponseFailed(String resultMsg) {
                loginButton.showButtonText();
                // An empty server message falls back to a generic unknown-error string.
                if (TextUtils.isEmpty(resultMsg)) {
                    showToast(R.string.ret_unknown_errors);
                } else {
                    showToast(resultMsg);
                }
            }
        });
    }

    /**
     * 校验输入.
     * 
     * @return 校验结果
     */
    private boolean checkInput() {
        // Trimmed, so input made only of spaces counts as empty.
        phoneNumber = phoneEdit.getText().toString().trim();
        if ("".equals(phoneNumber)) {
            showToast(R.string.user_phone_number_empty_tip);
            return false;
        }
        // Requires exactly 11 characters that AppointStateText.isNumeric accepts; for example, a
        // 10-digit number or one containing a dash is rejected.
        if ((!AppointStateText.isNumeric(phoneNumber)) || phoneNumber.length() != 11) {
            showToast(R.string.user_phone_number_error_tip);
            return false;
        }

        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.user_password_empty_tip);
            return false;
        }
        // The length is checked after trimming, so a password of 5 characters plus spaces is
        // rejected as too short.
        if (password.length() < 6) {
            showToast(R.string.user_password_short_tip);
            return false;
        }

        return true;
    }
}
