/*
 * Signs a user in with a phone number and a four-digit SMS code. Tapping the request view
 * validates the phone number, disables that view, starts a 60-second countdown kept in
 * countDownTimer and asks the user manager for a code. A successful request stores the returned
 * user id in userId; a failed one restores the view and cancels that timer. Tapping the login
 * button validates both fields, puts the button into its loading state and sends userId, phone,
 * code and a random six-digit token to checkVerifyCode. On success it resets AudioAdapterManager,
 * sets the agreement flag and hands navigation to AppointmentManager.userToHome; on failure it
 * restores the button text.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;
import app.common.AppointStateText;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.LoadingButton;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.AudioAdapterManager;
import cn.velmeria.doctor.manager.ILoginAndRegCallback;
import cn.velmeria.doctor.receiver.NetStateReceiver;

import java.util.Random;

public class LoginShortMsgUI extends BaseActivity implements View.OnClickListener {

    private final String TAG = LoginShortMsgUI.class.getSimpleName();

    private EditText phoneEdit;
    private EditText codeEdit;

    private LoadingButton loginBtn;

    private TextView requestCodeTv;

    /**
     * Timer started by the latest code request, kept so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Read from the "where2login" intent extra and passed unchanged to userToHome; it is null when
     * the extra is absent.
     */
    private String loginSource;

    // 用户id
    private int userId;
    // 手机号
    private String phoneNumber;
    // 验证码
    private String identifyingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_msg);

        // Views must be looked up before initListeners attaches click handlers to them.
        initViews();

        initLoginSource();

        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to the request view after the activity
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fills phoneNumber and identifyingCode from the fields, shows a toast for the first rule that
     * fails and returns false. The phone is trimmed but the code is not, so a code typed with a
     * surrounding space has five characters and fails the length rule.
     */
    private boolean checkInput() {
        phoneNumber = phoneEdit.getText().toString().trim();
        if (!checkPhoneNumber(phoneNumber)) {
            return false;
        }

        if (!AppointStateText.isNumeric(phoneNumber) || phoneNumber.length() != 11) {
            showToast(R.string.user_phone_number_error_tip);
            return false;
        }
        identifyingCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(identifyingCode)) {
            showToast(R.string.user_identifying_code_empty_tip);
            return false;
        }
        // The code must be exactly four characters accepted by isNumeric: "0427" passes, "427"
        // fails.
        if (!AppointStateText.isNumeric(identifyingCode) || identifyingCode.length() != 4) {
            showToast(R.string.user_identifying_code_error_tip2);
            return false;
        }
        return true;
    }

    /**
     * Empty and malformed numbers get separate toasts. A valid number is 11 characters accepted by
     * isNumeric, for example "12345678901".
     */
    private boolean checkPhoneNumber(String phoneNumber) {

        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.user_phone_number_empty_tip);
            return false;
        }

        if (!AppointStateText.isNumeric(phoneNumber) || phoneNumber.length() != 11) {
            showToast(R.string.user_phone_number_error_tip);
            return false;
        }
        return true;
    }

    /**
     * Counts down 60 s in 1 s steps. onTick shows the whole seconds left, truncated: 58999 ms
     * shows 58. onFinish re-enables the view with its normal text and background. The timer is
     * already running when it is returned.
     */
    private CountDownTimer startCountDown() {
        return new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                requestCodeTv.setText(String.format(getString(R.string.regist_backward_identifying_code),
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {

                requestCodeTv.setEnabled(true);
                requestCodeTv.setText(R.string.login_get_verification_code);
                requestCodeTv.setBackgroundResource(R.drawable.bg_request_code_backward_normal);
            }
        }.start();
    }

    private void initLoginSource() {

        loginSource = getIntent().getStringExtra("where2login");
        // userId starts at 0 and only changes when a code request succeeds.
        userId = 0;
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.activity_login_short_msg_tele_tv);
        codeEdit = (EditText) findViewById(R.id.activity_login_short_msg_key_tv);

        loginBtn = (LoadingButton) findViewById(R.id.activity_login_short_msg_login_bt);

        requestCodeTv = (TextView) findViewById(R.id.activity_login_short_msg_request_code_tv);
    }

    private void doLogin() {

        // do nothing when in loading
        if (loginBtn.isLoadingShowing()) {
            return;
        }

        if (!checkInput()) {
            return;
        }

        // Input is validated before the network check, so format errors show their toast even when
        // offline.
        if (!NetStateReceiver.isNetworkAvailable(this)) {
            showToast(R.string.no_network_connection);
            return;
        }
        // Only onResponseFailed restores the button text. On success the button stays in its
        // loading state, and the isLoadingShowing guard above blocks repeated taps.
        loginBtn.showLoading();

        Random random = new Random();
        // nextInt(999999) yields 0 to 999998, and %06d pads it to six digits: 42 becomes "000042".
        int randomInt = random.nextInt(999999);
        String token = String.format("%06d", randomInt);

        AppApplication.getInstance().getUserManager().checkVerifyCode(userId, phoneNumber, identifyingCode, (byte) 2,
            token,
            new ILoginAndRegCallback() {

            @Override
            public void onResponseSuccess(int actionType, Bundle bundle) {

                logInfo(TAG, "校验验证码成功" + " actionType:" + actionType);
                AppApplication.getInstance().getManager(AudioAdapterManager.class).clearModeConfig();
                AppApplication.getInstance().getManager(AudioAdapterManager.class).refreshData(true);
                // Set to true after every successful verification, before navigation starts.
                PreferenceUtils.putBoolean("key_me_read_agreement", true);
                // 校验成功后跳转
                AppApplication.getInstance().getManager(AppointmentManager.class).userToHome(getSelf(), loginSource,
                    new AppointmentManager.OnGetAppointCallback() {

                    // The result of userToHome is ignored.
                    @Override
                    public void onGetAppoint(boolean isSuccess) {

                    }
                });
            }

            @Override
            public void onResponseFailed(int actionType, int ret, int resId) {

                // Shows the message resource chosen by the manager and restores the button so
                // login can be retried.
                showToast(resId);

                loginBtn.showButtonText();
            }
        });
    }

    /**
     * The timer is passed in so that a failure cancels the countdown started for this particular
     * request.
     */
    private void requestRegCode(final CountDownTimer timer) {
        AppApplication.getInstance().getUserManager().regCode(phoneNumber, (byte) 2, new ILoginAndRegCallback() {

            @Override
            public void onResponseSuccess(int actionType, Bundle bundle) {

                // Stores KEY_USERID from the reply bundle; doLogin later sends this value to
                // checkVerifyCode.
                userId = bundle.getInt("KEY_USERID");
                showToast(R.string.regist_have_send_identifying_code);
            }

            @Override
            public void onResponseFailed(int actionType, int ret, int resId) {

                // A ret of 1030000 gets its own toast; every other failure gets the generic one.
                if (ret == 1030000) {
                    showToast(R.string.ret_account_phone_not_register);
                } else {
                    showToast(R.string.login_get_sidentifying_code_fail);
                }
                // Restores the same state that onFinish would set, then cancels the timer so later
                // ticks don't overwrite the text.
                requestCodeTv.setText(R.string.login_get_verification_code);
                requestCodeTv.setEnabled(true);
                requestCodeTv.setBackgroundResource(R.drawable.bg_request_code_backward_normal);
                timer.cancel();
            }
        });
    }

    private void requestVerifyCode() {

        // Only the phone number is checked here, because no code is needed to request one.
        phoneNumber = phoneEdit.getText().toString().trim();

        if (!checkPhoneNumber(phoneNumber)) {
            return;
        }

        if (!NetStateReceiver.isNetworkAvailable(this)) {
            showToast(R.string.no_network_connection);
            return;
        }

        // The view is disabled before the request, so repeated taps can't start a second timer.
        // Its text is set to 60 right away, so the full count shows before the first tick.
        requestCodeTv.setEnabled(false);
        requestCodeTv.setText(String.format(getString(R.string.regist_backward_identifying_code), 60));
        requestCodeTv.setBackgroundResource(R.drawable.bg_request_code_backward);
        CountDownTimer timer = startCountDown();
        countDownTimer = timer;
        requestRegCode(timer);
    }

    private void initListeners() {
        loginBtn.setOnClickListener(this);
        requestCodeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_short_msg_login_bt:
                doLogin();
                break;
            case R.id.activity_login_short_msg_request_code_tv:
                requestVerifyCode();
                break;
            default:
                break;
        }
    }

}
