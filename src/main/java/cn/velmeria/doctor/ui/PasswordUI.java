/*
 * Lets a user reset a forgotten password or, when logged in as a non-visitor, change the current
 * one, using a phone verification code either way. initData picks the mode from the current user,
 * and initViews then reshapes the same layout for that mode. Requesting a code checks the phone
 * number, starts a 60-second countdown on the code button and asks the user manager for a code;
 * the user id in its reply is kept in userId. Submitting checks every field and sends userId,
 * phone, code and new password through checkVerifyCode. Its success callback either closes the
 * screen or continues the login flow.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.common.StringUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.LoadingButton;
import cn.velmeria.doctor.entity.DcpResultInfo;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.AudioAdapterManager;
import cn.velmeria.doctor.manager.ILoginAndRegCallback;
import cn.velmeria.doctor.receiver.NetStateReceiver;

/**
 * 功能描述：修改,重置密码（client）
 */
public class PasswordUI extends BaseActivity implements View.OnClickListener {
    private AppActionBar actionBar;
    private EditText phoneEdit, verifyCodeEdit, passwordEdit, confirmEdit;
    private Button getVerifyCodeButton;
    private TextView passwordTitleText, confirmTitleText;
    private LoadingButton loginButton;
    /**
     * True when the current user is not a visitor; selects the change-password texts over the
     * reset texts and changes what happens after success.
     */
    private boolean isChangeMode = false;
    /**
     * Set only by a successful code request; submitPassword refuses to go on while it is still 0.
     */
    private int userId;
    /**
     * Written by getVerifyCode and checkInput and read by the two network calls.
     */
    private String phoneNum, verifyCode, password;
    /**
     * Read from the "where2login" extra and passed to userToHome after a successful reset.
     */
    private String loginSource;
    /**
     * Kept so onDestroy can stop a countdown that is still running.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // initData must run before initViews, because initViews branches on isChangeMode, which
        // initData sets.
        initData();
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Stops a countdown that is still ticking, so its callbacks no longer update the
            // button of a destroyed screen.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    // 初始化控件
    private void initViews() {
        actionBar = (AppActionBar) findViewById(R.id.activity_passwrod_actioinbar);
        phoneEdit = (EditText) findViewById(R.id.activity_passwrod_phonenum_et);
        verifyCodeEdit = (EditText) findViewById(R.id.activity_passwrod_verification_code_et);
        getVerifyCodeButton = (Button) findViewById(R.id.activity_passwrod_get_verification_code_btn);
        passwordTitleText = (TextView) findViewById(R.id.activity_passwrod_pwd_title_tv);
        passwordEdit = (EditText) findViewById(R.id.activity_passwrod_pwd_et);
        confirmTitleText = (TextView) findViewById(R.id.activity_passwrod_pwd_sure_title_tv);
        confirmEdit = (EditText) findViewById(R.id.activity_passwrod_pwd_sure_et);
        loginButton = (LoadingButton) findViewById(R.id.activity_passwrod_login_bt);
        // Reset mode only retitles the bar and the button. Change mode also fills the phone field
        // with the logged-in user's number and disables it, so getVerifyCode reads that number.
        if (!isChangeMode) {
            actionBar.setTitleText(getString(R.string.login_retrieve_pwd));
            loginButton.setText(getString(R.string.user_reset_password));
            loginButton.setLoadingText(getString(R.string.user_reset_password_loading));
        } else {
            phoneEdit.setText(String.valueOf(AppApplication.getInstance().getUserInfoUsing().getPhoneNum()));
            phoneEdit.setEnabled(false);
            actionBar.setTitleText(getString(R.string.change_password_title));
            passwordTitleText.setText(R.string.change_password_new);
            confirmTitleText.setText(R.string.change_password_submit);
            passwordEdit.setHint(R.string.change_password_new_hint);
            confirmEdit.setHint(R.string.change_password_submit_hint);
            loginButton.setText(getString(R.string.change_password_submit_change));
            loginButton.setLoadingText(getString(R.string.change_password_changing));
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        loginSource = getIntent().getStringExtra("where2login");
        isChangeMode = !AppApplication.getInstance().getUserInfoUsing().isVisitor();
    }

    private void setListeners() {
        getVerifyCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_passwrod_get_verification_code_btn:
                getVerifyCode();
                break;
            case R.id.activity_passwrod_login_bt:
                submitPassword();
                break;
        }
    }

    /**
     * Trims and checks the field and checks connectivity. It then locks the button before any
     * request, so repeated taps cannot ask twice during the countdown.
     */
    private void getVerifyCode() {
        String phoneNum = phoneEdit.getText().toString().trim();
        if (!checkPhoneNum(phoneNum)) {
            return;
        }

        if (!NetStateReceiver.isNetworkAvailable(this)) {
            showToast(R.string.no_network_connection);
            return;
        }

        // Stores the number the code is requested for; requestVerifyCode reads this field.
        this.phoneNum = phoneNum;
        getVerifyCodeButton.setEnabled(false);
        // Sets the first label directly, showing 60, before the timer starts.
        getVerifyCodeButton.setText(String.format(getString(R.string.regist_reget_identifying_code), 60));

        // The timer is started first and passed in, so a failed request can cancel it and
        // re-enable the button.
        requestVerifyCode(startCountDown());
    }

    private void submitPassword() {
        // A visible loading state means a submit is already in flight; this blocks a second one.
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
        // userId stays 0 until a code request succeeds, so submitting without one shows the
        // invalid-code toast instead of calling the server.
        if (userId == 0) {
            showToast(R.string.regist_invalid_verify_code);
            return;
        }
        loginButton.showLoading();
        // Sends the stored userId with the values checkInput has just read; the same (byte) 3 is
        // also passed to regCode when the code is requested.
        AppApplication.getInstance().getUserManager().checkVerifyCode(userId, phoneNum, verifyCode, (byte) 3, password, new ILoginAndRegCallback() {

            @Override
            public void onResponseSuccess(int resId, Bundle bundle) {
                showToast(isChangeMode ? R.string.change_password_change_success : R.string.user_reset_password_success);

                // After a change the screen just closes. After a reset it clears the audio mode
                // config, refreshes that manager's data and sends the user on through userToHome
                // with the saved login source, ignoring whether an appointment exists.
                if (isChangeMode) {
                    finish();
                } else {
                    AppApplication.getInstance().getManager(AudioAdapterManager.class).clearModeConfig();
                    AppApplication.getInstance().getManager(AudioAdapterManager.class).refreshData(true);
                    AppApplication.getInstance().getManager(AppointmentManager.class).userToHome(PasswordUI.this, loginSource, new AppointmentManager.OnGetAppointCallback() {

                        @Override
                        public void onGetAppoint(boolean hasAppoint) {
                        }
                    });
                }
            }

            @Override
            public void onResponseFailed(int reqId, int resId, int failCode) {
                // Shows a toast for failCode and restores the button text so the user can submit
                // again.
                showToast(failCode);
                loginButton.showButtonText();
            }
        });

    }

    /**
     * 检查输入正确性
     */
    private boolean checkInput() {
        // Re-reads the phone field, replacing the number that was stored when the code was
        // requested.
        phoneNum = phoneEdit.getText().toString().trim();
        if (!checkPhoneNum(phoneNum)) {
            return false;
        }
        verifyCode = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.user_identifying_code_empty_tip);
            return false;
        } else if (!StringUtil.isNumeric(verifyCode) || verifyCode.length() != 4) {
            showToast(R.string.user_identifying_code_error_tip2);
            return false;
        }

        // The password is trimmed and must have at least 6 characters: "abc12" (5) is rejected and
        // "abc123" passes.
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.change_password_new_hint);
            return false;
        } else if (password.length() < 6) {
            showToast(R.string.user_password_long_tip);
            return false;
        }

        // The confirmation is trimmed too, so trailing spaces in either field do not cause a
        // mismatch.
        String confirmPwd = confirmEdit.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            // Both modes run the same checks; only the wording of the toast differs.
            if (!isChangeMode) {
                showToast(R.string.user_password_confirm_empty_tip);
            } else {
                showToast(R.string.change_password_confirm_empty_tip);
            }
            return false;
        } else if (!password.equals(confirmPwd)) {
            if (!isChangeMode) {
                showToast(R.string.user_password_confirm_diff_tip);
            } else {
                showToast(R.string.change_password_confirm_diff_tip);
            }
            return false;
        }

        return true;
    }

    /**
     * 开始倒计时，并显示
     */
    private CountDownTimer startCountDown() {
        // Runs for 60 seconds with 1-second ticks, and each tick shows the whole seconds left; for
        // example, 42700 ms left shows 42.
        CountDownTimer timer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerifyCodeButton.setText(String.format(getString(R.string.regist_reget_identifying_code), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the time runs out, the button is enabled again with a label for requesting
                // a new code.
                getVerifyCodeButton.setEnabled(true);
                getVerifyCodeButton.setText(R.string.login_again_get_verification_code);
            }
        };
        timer.start();
        countDownTimer = timer;
        return timer;
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode(final CountDownTimer timer) {
        AppApplication.getInstance().getUserManager().regCode(phoneNum, (byte) 3, new ILoginAndRegCallback() {

            @Override
            public void onResponseSuccess(int resId, Bundle bundle) {
                showToast(R.string.regist_have_send_identifying_code);
                DcpResultInfo dcpResultInfo = new DcpResultInfo(bundle);
                // Keeps the user id from the reply; submitPassword needs it to be non-zero.
                userId = dcpResultInfo._userID;
            }

            @Override
            public void onResponseFailed(int reqId, int resId, int failCode) {
                showToast(failCode);
                // On failure the button is unlocked at once and the countdown is cancelled, so
                // onFinish does not also fire for this request.
                getVerifyCodeButton.setEnabled(true);
                getVerifyCodeButton.setText(R.string.login_again_get_verification_code);
                timer.cancel();
            }
        });
    }

    /**
     * 检查输入的手机号码
     */
    private boolean checkPhoneNum(String phoneNum) {
        // An empty number and a malformed number get separate toasts; a valid number is exactly 11
        // digits.
        if (TextUtils.isEmpty(phoneNum)) {
            showToast(R.string.user_phone_number_empty_tip);
            return false;
        } else if (!StringUtil.isNumeric(phoneNum) || phoneNum.length() != 11) {
            showToast(R.string.user_phone_number_error_tip);
            return false;
        }

        return true;
    }
}
