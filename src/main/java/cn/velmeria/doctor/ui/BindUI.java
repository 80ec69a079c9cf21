/*
 * Binds a third-party account to a phone number, checked with an SMS code, and then logs the user
 * in. sendCodeRequest looks up the phone account and, depending on whether the third-party account
 * is already registered, may query the third-party account (keeping its result in dcpResultInfo),
 * start a 60-second countdown and request the code. submitBind validates the inputs, calls
 * bindPhone, and then logs in: with a new account query when dcpResultInfo is null, or with the
 * stored PES details otherwise. While bindButton shows loading, a second submit is ignored and the
 * screen cannot be left through the back key or leftClick.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.common.StringUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.LoadingButton;
import cn.velmeria.doctor.entity.DcpResultInfo;
import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.AudioAdapterManager;
import cn.velmeria.doctor.manager.ILoginAndRegCallback;
import cn.velmeria.doctor.manager.UserManager;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import cn.velmeria.doctor.volley.reqresp.regandlogin.CheckAccountResp;

import java.security.SecureRandom;

/**
 * 绑定界面
 *
 */
public class BindUI extends BaseActivity implements View.OnClickListener {

    public static final String TAG = BindUI.class.getSimpleName();

    /**
     * 第三方账号
     */
    public static final String KEY_THIRD_ACCOUNT = TAG + "key_third_account";


    /**
     * 第三方账号类型
     */
    public static final String KEY_THIRD_ACCOUNT_TYPE = TAG + "key_third_account_type";

    /**
     * 第三方账号注册状态
     */
    public static final String KEY_THIRD_ACCOUNT_REGISTER_STATE = TAG + "key_third_account_register_state";

    /**
     * 手机号码
     */
    private EditText phoneEdit;

    /**
     * 验证码
     */
    private EditText codeEdit;

    /**
     * 获取验证码按钮
     */
    private Button getCodeButton;

    private LoadingButton bindButton;

    /**
     * This field is written by both validateInputs and sendCodeRequest. requestVerificationCode
     * reads it later, so the code goes to the number that was present when the request started.
     */
    private String phoneNumber;

    private String identifyingCode;

    /**
     * 绑定成功跳转的界面
     */
    private String whereToLogin;

    /**
     * 第三方账号
     */
    private String thirdAccount;

    /**
     * 第三方账号类型
     */
    private byte thirdAccountType;

    /**
     * 第三方账号是否已注册
     */
    private boolean thirdAccountRegistered;

    /**
     * 第三方绑定，返回登录凭证
     */
    private DcpResultInfo dcpResultInfo;

    /**
     * 验证码倒计时
     */
    private CountDownTimer codeCountDownTimer;

    /**
     * 发起绑定
     */
    private void submitBind() {
        // The loading state guards against a second bind while one is still in flight. It is
        // cleared only in the failure branches.
        if (bindButton.isLoadingShowing()) {
            return;
        }
        if (!validateInputs()) {
            return;
        }
        if (!NetStateReceiver.isNetworkAvailable(this)) {
            showToast(R.string.no_network_connection);
            return;
        }
        bindButton.showLoading();

        SecureRandom random = new SecureRandom();
        // nextInt(999999) gives 0 to 999998, and %06d pads the result to six digits, so 42 becomes
        // "000042".
        int number = random.nextInt(999999);
        // The code is sent as it was typed, not trimmed, and the account type byte is sent as its
        // decimal text.
        AppApplication.getInstance().getUserManager().bindPhone(phoneNumber, codeEdit.getText().toString(), String.format("%06d", number), thirdAccount, String.valueOf(thirdAccountType), new UserManager.BindResultCallback() {
            @Override
            public void onBindResult(boolean bindSuccess, int resultCode) {
                if (bindSuccess) {
                    // dcpResultInfo is set only in the branch where the phone number and the
                    // third-party account were both unregistered. In every other case the login
                    // has to be fetched again with a fresh query.
                    if (dcpResultInfo == null) {
                        // 绑定成功之后重新请求一次第三方登录账号
                        int loginNumber = new SecureRandom().nextInt(999999);
                        AppApplication.getInstance().getUserManager().queryAccount(thirdAccount, thirdAccountType, String.format("%06d", loginNumber), true, new ILoginAndRegCallback() {
                            @Override
                            public void onResponseSuccess(int actionType, Bundle data) {
                                // The audio mode config is cleared and refreshed before going
                                // home, so settings from a previous account are not kept.
                                AppApplication.getInstance().getManager(AudioAdapterManager.class).clearModeConfig();
                                AppApplication.getInstance().getManager(AudioAdapterManager.class).refreshData(true);
                                AppApplication.getInstance().getManager(AppointmentManager.class).userToHome(getSelf(), whereToLogin, new AppointmentManager.OnGetAppointCallback() {
                                    @Override
                                    public void onGetAppoint(boolean success) {

                                    }
                                });
                            }

                            @Override
                            public void onResponseFailed(int actionType, int errorCode, int msg) {
                                bindButton.showButtonText();
                                logError(TAG, "onResponseFailed()->actionType: " + actionType + " errorcode: " + errorCode + " msg: " + msg);
                            }
                        });
                    } else {
                        // This branch reuses the credentials kept from the earlier query instead
                        // of asking the server again.
                        ILoginAndRegCallback loginAndRegCallback = new ILoginAndRegCallback() {
                            @Override
                            public void onResponseSuccess(int actionType, Bundle data) {
                                AppApplication.getInstance().getManager(AudioAdapterManager.class).clearModeConfig();
                                AppApplication.getInstance().getManager(AudioAdapterManager.class).refreshData(true);
                                AppApplication.getInstance().getManager(AppointmentManager.class).userToHome(getSelf(), whereToLogin, new AppointmentManager.OnGetAppointCallback() {
                                    @Override
                                    public void onGetAppoint(boolean success) {

                                    }
                                });
                            }

                            @Override
                            public void onResponseFailed(int actionType, int errorCode, int msg) {
                                bindButton.showButtonText();
                                logError(TAG, "onResponseFailed()->actionType: " + actionType + " errorcode: " + errorCode + " msg: " + msg);
                            }
                        };

                        // The callback receives the stored result before setPesInfo runs, so its
                        // success handling can read it.
                        loginAndRegCallback.mDcpResultInfo = dcpResultInfo;
                        AppApplication.getInstance().getUserManager().setPesInfo(dcpResultInfo._pesIP, dcpResultInfo._pesPort, loginAndRegCallback);
                        // The own user info is updated right after setPesInfo returns, which may
                        // happen before the callback fires.
                        UserInfo userInfo = AppApplication.getInstance().getOwnUserInfo();
                        userInfo.setLoginAuthKey(dcpResultInfo._loginAuthKey);
                        userInfo.setPesAddr(dcpResultInfo._pesAddr);
                        userInfo.setPesIp(dcpResultInfo._pesIP);
                        userInfo.setPesPort(dcpResultInfo._pesPort);
                    }
                } else {
                    // After a failed bind, the result code is passed to showToast and the button
                    // becomes clickable again.
                    showToast(resultCode);
                    bindButton.showButtonText();
                }
            }
        });
    }

    /**
     * 验证输入
     *
     * @return 通过返回true；否则返回false
     */
    private boolean validateInputs() {
        // validatePhone shows its own toast when it rejects the number, so this branch returns
        // without another message.
        phoneNumber = phoneEdit.getText().toString().trim();
        if (validatePhone(phoneNumber)) {
            if (!StringUtil.isNumeric(phoneNumber) || phoneNumber.length() != 11) {
                showToast(R.string.user_phone_number_error_tip);
                return false;
            }
        } else {
            return false;
        }
        identifyingCode = codeEdit.getText().toString();
        if (!TextUtils.isEmpty(identifyingCode)) {
            // The code must be exactly four digits. For example, "123" gets the format tip, while
            // an empty field gets the empty tip first.
            if (!StringUtil.isNumeric(identifyingCode) || identifyingCode.length() != 4) {
                showToast(R.string.user_identifying_code_error_tip2);
                return false;
            }
        } else {
            showToast(R.string.user_identifying_code_empty_tip);
            return false;
        }
        return true;
    }

    /**
     * 验证手机号码
     *
     * @param identifyingCode 手机号码
     * @return 通过返回true；否则返回false
     */
    private boolean validatePhone(String identifyingCode) {
        // Despite the parameter name, this checks a phone number. It must be non-empty, numeric
        // and exactly 11 characters long, so "13800138000" passes and a 10-digit number fails.
        if (!TextUtils.isEmpty(identifyingCode)) {
            if (!StringUtil.isNumeric(identifyingCode) || identifyingCode.length() != 11) {
                showToast(R.string.user_phone_number_error_tip);
                return false;
            }
        } else {
            showToast(R.string.user_phone_number_empty_tip);
            return false;
        }
        return true;
    }

    /**
     * 倒计时
     */
    private CountDownTimer startCountDown() {
        // The timer runs for 60 s and ticks every second. It is kept in a field so that onDestroy
        // can cancel it.
        codeCountDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / 1000 truncates, so a tick at 59500 ms shows 59.
                getCodeButton.setText(String.format(getString(R.string.regist_reget_identifying_code), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.login_again_get_verification_code);
            }
        }.start();
        return codeCountDownTimer;
    }

    /**
     * 获取Intent的参数
     */
    private void readIntentExtras() {
        // The login target is read under a literal key, while the other three extras use this
        // class's constants. A missing type defaults to 0 and a missing registered flag defaults
        // to false.
        whereToLogin = getIntent().getStringExtra("where2login");
        thirdAccount = getIntent().getStringExtra(KEY_THIRD_ACCOUNT);
        thirdAccountType = getIntent().getByteExtra(KEY_THIRD_ACCOUNT_TYPE, (byte) 0);
        thirdAccountRegistered = getIntent().getBooleanExtra(KEY_THIRD_ACCOUNT_REGISTER_STATE, false);
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        AppActionBar actionBar = findViewById(R.id.activity_binding_title);

        phoneEdit = findViewById(R.id.activity_binding_phone_number_et);
        codeEdit = findViewById(R.id.activity_binding_verification_code_et);

        getCodeButton = findViewById(R.id.activity_binding_obtain_identifying_code_bt);

        bindButton = findViewById(R.id.activity_binding_bt);

        CustomProgressDialog progressDialog = new CustomProgressDialog(this);

    }

    /**
     * 发送验证码
     */
    private void requestVerificationCode(final CountDownTimer countDownTimer) {
        // The code is requested for the number in the phoneNumber field with type byte 4.
        AppApplication.getInstance().getUserManager().regCode(phoneNumber, (byte) 4, new ILoginAndRegCallback() {
            @Override
            public void onResponseSuccess(int actionType, Bundle data) {
                showToast(R.string.regist_have_send_identifying_code);
            }

            @Override
            public void onResponseFailed(int actionType, int errorCode, int msg) {
                showToast(msg);
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.login_again_get_verification_code);
                // On failure the countdown that was started for this request is cancelled, and the
                // button is reset the same way onFinish would reset it.
                countDownTimer.cancel();
            }
        });
    }

    /**
     * 发送验证码倒计时
     */
    private void sendCodeRequest() {
        phoneNumber = phoneEdit.getText().toString().trim();
        // 检查手机号是否有效
        if (!validatePhone(phoneNumber)) {
            return;
        }
        // 网络情况检查
        if (!NetStateReceiver.isNetworkAvailable(this)) {
            showToast(R.string.no_network_connection);
            return;
        }
        // 根据绑定手机号及第三方账号判断手机号是否已经注册、账号是否已经绑定
        if (!thirdAccountRegistered) {
            // 第三方账号未注册
            logInfo(TAG, "regIdentifyingCode（）第三方账号未注册");
            // Account type 2 is used in both branches. A null response ends the flow silently,
            // with no toast.
            AppApplication.getInstance().getUserManager().checkAccount(phoneNumber, 2, new UserManager.GetAccountInfoCallback() {
                @Override
                public void onGetAccountInfo(CheckAccountResp checkAccountRespone) {
                    if (checkAccountRespone == null) {
                        return;
                    }
                    // A user_id of "0" means the phone number has no account yet.
                    if (TextUtils.equals("0", checkAccountRespone.user_id)) {
                        // 绑定账号未注册
                        logInfo(TAG, "regIdentifyingCode（）绑定账号未注册");

                        // The third-party account is passed both as the account and as the third
                        // argument. If this query fails, nothing happens and no code is requested.
                        AppApplication.getInstance().getUserManager().queryAccount(thirdAccount, thirdAccountType, thirdAccount, false, new ILoginAndRegCallback() {

                            @Override
                            public void onResponseSuccess(int actionType, Bundle data) {
                                // mDcpResultInfo is a field of the callback, filled in by the
                                // query. Keeping it here makes submitBind log in with these
                                // credentials instead of querying again.
                                BindUI.this.dcpResultInfo = mDcpResultInfo;
                                getCodeButton.setEnabled(false);
                                getCodeButton.setText(String.format(getString(R.string.regist_reget_identifying_code), 60));
                                CountDownTimer countDownTimer = startCountDown();
                                requestVerificationCode(countDownTimer);
                            }

                            @Override
                            public void onResponseFailed(int actionType, int errorCode, int msg) {

                            }
                        });

                    } else {
                        // 绑定账号根据手机类型判断是否已经绑定
                        if (checkAccountRespone.bindInfo.contains(String.valueOf(thirdAccountType))) {
                            // 该类型手机已经绑定
                            logInfo(TAG, "regIdentifyingCode（）绑定账号已注册、已绑定");
                            showToast(R.string.binding_phone_bind);
                        } else {
                            // 该类型手机没有绑定
                            logInfo(TAG, "regIdentifyingCode（）绑定账号已注册");
                            // The button is disabled and shows 60 before the timer's first tick,
                            // so it cannot be tapped again during the countdown.
                            getCodeButton.setEnabled(false);
                            getCodeButton.setText(String.format(getString(R.string.regist_reget_identifying_code), 60));
                            CountDownTimer countDownTimer = startCountDown();
                            requestVerificationCode(countDownTimer);
                        }
                    }
                }
            });
        } else {
            // 第三方账号已经注册 验证绑定手机号是否可以进行绑定
            logInfo(TAG, "regIdentifyingCode（）第三方账号已注册");
            AppApplication.getInstance().getUserManager().checkAccount(phoneNumber, 2, new UserManager.GetAccountInfoCallback() {
                @Override
                public void onGetAccountInfo(CheckAccountResp checkAccountRespone) {
                    if (checkAccountRespone == null) {
                        return;
                    }
                    // When the third-party account is already registered, only a phone number
                    // without an account can be bound. Any existing account gets the refusal
                    // toast.
                    if (TextUtils.equals("0", checkAccountRespone.user_id)) {
                        // 绑定账号未注册
                        logInfo(TAG, "regIdentifyingCode（）绑定账号未注册");
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(String.format(getString(R.string.regist_reget_identifying_code), 60));
                        CountDownTimer countDownTimer = startCountDown();
                        requestVerificationCode(countDownTimer);
                    } else {
                        // 绑定账号已注册，不能绑定
                        logInfo(TAG, "regIdentifyingCode（）绑定账号已注册、不能绑定");
                        showToast("不能绑定");
                    }
                }
            });
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    /**
     * 返回铵钮点击响应函数
     */
    public void leftClick(View view) {
        // While a bind is loading, leaving the screen is ignored so the result callbacks still
        // have their views.
        if (bindButton.isLoadingShowing()) {
            return;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by ID, because both buttons share this listener.
        if (v.getId() == R.id.activity_binding_obtain_identifying_code_bt) {
            // 发送验证码倒计时
            sendCodeRequest();
        } else if (v.getId() == R.id.activity_binding_bt) {
            // 绑定
            submitBind();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_number);
        readIntentExtras();
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // A timer that is still running would otherwise keep ticking and updating the button after
        // the screen is gone.
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false here skips the default back handling, so back does nothing while a bind
        // is in progress.
        if (keyCode == KeyEvent.KEYCODE_BACK && bindButton.isLoadingShowing()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
