/*
 * Runs a screen that switches between password login and SMS-code registration, and also starts
 * WeChat, QQ and other login routes. The radio buttons call updateModeView, which swaps the hint,
 * input type, length limit and visible panels of the shared phone and password fields. The main
 * button then runs doLogin or doRegister; each validates the input into fields and calls a
 * UserManager method. Registration depends on requestVerifyCode having stored userId first.
 * Third-party results arrive through a ShareManager.LoginCallBack, or for QQ through this
 * activity's IUiListener methods. Child screens report back through onActivityResult, which closes
 * this screen or hands its result on to the caller.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;
import app.device.Logger2;
import app.common.AppointStateText;
import app.common.CommonUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.LoadingButton;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.AudioAdapterManager;
import cn.velmeria.doctor.manager.ILoginAndRegCallback;
import cn.velmeria.doctor.manager.ShareManager;
import cn.velmeria.doctor.manager.UserManager;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import cn.velmeria.doctor.volley.reqresp.regandlogin.CheckAccountResp;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the QQ IUiListener, registered with ShareManager in initData; the same listener
 * receives both QQ login and QQ share results, and getShareManager().isLogin() decides which case
 * applies.
 */
public class LoginMainUI extends BaseActivity implements View.OnClickListener, IUiListener, CompoundButton.OnCheckedChangeListener {
    private final String tag = LoginMainUI.class.getSimpleName();
    private RadioButton rbLogin;
    private RadioButton rbRegister;
    private EditText etPhone;
    private EditText etPassword;
    private LoadingButton btnLogin;
    private TextView tvMessageLogin;
    private TextView tvFindKey;
    private ImageView ivWechat;
    private ImageView ivQq;
    private ImageView ivLogin39;
    private LinearLayout llAgreement;
    private CheckBox cbAgreement;
    private TextView tvAgreement;
    private TextView tvRequestCode;
    private ImageView ivKey;
    private LinearLayout llThirdParty;
    private RelativeLayout rlMsgFind;

    /**
     * Read by onClick and onCheckedChanged, and set only inside updateModeView, so the field
     * always matches the layout currently shown.
     */
    private boolean isLoginMode; // 登录模式，否则为注册模式

    /**
     * phone, verifyCode and password are filled from the text fields by the check* validators and
     * then read by the network calls that follow, so each validator must run before its request.
     */
    private String phone;
    private String verifyCode;
    private String password;
    /**
     * Filled from the KEY_USERID value of a successful regAccount response and passed to
     * checkVerifyCode; it stays at the int default 0 if no code was requested in this activity's
     * lifetime.
     */
    private int userId;

    /**
     * Loaded from the key_me_read_agreement preference each time register mode is shown;
     * doRegister sets that preference to true once a code is accepted, so the box starts ticked on
     * later visits.
     */
    private boolean agreementChecked; // 是否已阅读并勾选用户协议
    /**
     * Taken from the where2login extra and passed to every child screen and to userToHome; the
     * values guide2login and home_to_login change how back navigation and a successful result are
     * handled.
     */
    private String whereToLogin;
    private CustomProgressDialog progressDialog;
    /**
     * Kept only so onDestroy can cancel a running countdown; otherwise its ticks would keep
     * updating tvRequestCode after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onWarning(int warningCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when BaseActivity's own
        // creation runs.
        setShareEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        // Order matters: initData calls updateModeView, which needs the views found here.
        // Listeners are attached last, so cbAgreement.setChecked in updateModeView does not fire
        // onCheckedChanged during startup.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        AppActionBar aabLogin = (AppActionBar) findViewById(R.id.activity_login_main_actioinbar);
        rbLogin = (RadioButton) findViewById(R.id.activity_login_main_login_btn);
        rbRegister = (RadioButton) findViewById(R.id.activity_login_main_register_btn);
        etPhone = (EditText) findViewById(R.id.activity_login_main_tele_tv);
        etPassword = (EditText) findViewById(R.id.activity_login_main_key_tv);
        btnLogin = (LoadingButton) findViewById(R.id.activity_login_main_login_bt);
        tvMessageLogin = (TextView) findViewById(R.id.activity_login_main_message_login_tv);
        tvFindKey = (TextView) findViewById(R.id.activity_login_main_find_key_tv);
        ivWechat = (ImageView) findViewById(R.id.activity_login_main_3rd_wchat_iv);
        ivQq = (ImageView) findViewById(R.id.activity_login_main_3rd_qq_iv);
        ivLogin39 = (ImageView) findViewById(R.id.activity_login_main_3rd_39_iv);
        llAgreement = (LinearLayout) findViewById(R.id.activity_login_main_agreement_ll);
        cbAgreement = (CheckBox) findViewById(R.id.activity_login_main_cb);
        tvAgreement = (TextView) findViewById(R.id.activity_login_main_agreement_tv);
        tvRequestCode = (TextView) findViewById(R.id.activity_login_main_request_code_tv);
        ivKey = (ImageView) findViewById(R.id.activity_login_main_key_iv);
        llThirdParty = (LinearLayout) findViewById(R.id.activity_login_main_3rd_ll);
        rlMsgFind = (RelativeLayout) findViewById(R.id.activity_login_main_msg_find_rl);
    }

    private void initData() {
        agreementChecked = false;
        // Defaults to login mode when the caller sends no key_is_login extra.
        isLoginMode = getIntent().getBooleanExtra("key_is_login", true);
        whereToLogin = getIntent().getStringExtra("where2login");
        progressDialog = new CustomProgressDialog(this);
        // Registers this activity as the QQ callback target; the onComplete, onError and onCancel
        // methods below receive QQ results.
        getShareManager().setQQAuthListener(this);
        updateModeView(isLoginMode);
    }

    private void initListeners() {
        rbLogin.setOnClickListener(this);
        rbRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvMessageLogin.setOnClickListener(this);
        tvFindKey.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivQq.setOnClickListener(this);
        ivLogin39.setOnClickListener(this);
        cbAgreement.setOnCheckedChangeListener(this);
        tvRequestCode.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the flag_login_back preference whenever this screen is destroyed, however it was
        // left.
        PreferenceUtils.putBoolean("flag_login_back", false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Both branches clear the phone and password fields, so switching modes always discards typed
     * input. The password EditText is reused as the verification-code field in register mode.
     */
    private void updateModeView(boolean isLoginMode) {
        if (isLoginMode) {
            // Assigned before cbAgreement.setChecked below; if that call fires onCheckedChanged,
            // the listener already sees the new mode.
            this.isLoginMode = true;
            etPhone.setText("");
            etPassword.setText("");
            btnLogin.setText(getString(R.string.login_default_login));
            btnLogin.setLoadingText(getString(R.string.login_default_login_loading));
            btnLogin.setBackgroundResource(R.drawable.bg_login_main_login_btn);
            btnLogin.setEnabled(true);
            ivKey.setBackgroundResource(R.drawable.ic_login_main_key);
            etPassword.setHint(R.string.user_password_empty_tip);
            // Login mode accepts masked text up to 50 characters; checkLoginInput separately
            // requires at least 6.
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            rbLogin.setChecked(true);
            rbRegister.setChecked(false);
            llAgreement.setVisibility(View.INVISIBLE);
            tvRequestCode.setVisibility(View.INVISIBLE);
            llThirdParty.setVisibility(View.VISIBLE);
            rlMsgFind.setVisibility(View.VISIBLE);
        } else {
            this.isLoginMode = false;
            // The button is enabled and coloured from the saved agreement flag, so a user who
            // never accepted the agreement cannot submit until the box is ticked.
            agreementChecked = PreferenceUtils.getBoolean("key_me_read_agreement", false);
            btnLogin.setText(getString(R.string.regist_login));
            btnLogin.setBackgroundResource(agreementChecked ? R.drawable.bg_login_main_login_btn : R.drawable.bg_login_main_login_btn_not_clickable);
            etPhone.setText("");
            btnLogin.setLoadingText(getString(R.string.regist_login_loading));
            etPassword.setText("");
            etPassword.setHint(R.string.apply_appointment_patient_verification_hint);
            etPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Numeric input limited to 4 characters, matching the exact length that
            // checkRegisterInput demands.
            etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            ivKey.setBackgroundResource(R.drawable.ic_register_code);
            cbAgreement.setChecked(agreementChecked);
            btnLogin.setEnabled(agreementChecked);
            rbLogin.setChecked(false);
            rbRegister.setChecked(true);
            llAgreement.setVisibility(View.VISIBLE);
            tvRequestCode.setVisibility(View.VISIBLE);
            llThirdParty.setVisibility(View.GONE);
            rlMsgFind.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a request is in progress, back is ignored: returning false here skips
            // super.onKeyDown and its default back handling.
            if (btnLogin.isLoadingShowing()) {
                return false;
            }
            // A user who came from the guide screen is sent on to MainUI rather than back to it.
            // super.onKeyDown still runs after finish() here.
            if ("guide2login".equals(whereToLogin)) {
                Intent intent = new Intent(this, MainUI.class);
                startActivity(intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the action bar back arrow with the same rules as the back key: it is ignored while
     * loading, and it goes to MainUI when the user came from the guide screen.
     */
    public void leftClick(View v) {
        if (btnLogin.isLoadingShowing()) {
            return;
        }
        if ("guide2login".equals(whereToLogin)) {
            Intent intent = new Intent(this, MainUI.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each click builds a candidate Intent. Only the cases that call setClass give it a
        // component, and only those start an activity at the end of the method.
        Intent intent = new Intent();
        intent.putExtra("where2login", whereToLogin);

        // Every launched screen uses request code 0 except password recovery, which uses 1001.
        // onActivityResult treats a RESULT_OK from any 0-coded screen as a finished login.
        int requestCode = 0;

        switch (v.getId()) {
            case R.id.activity_login_main_login_btn: // 登录
                // Clicking the mode that is already active returns early, so the typed phone and
                // password are not cleared.
                if (isLoginMode) {
                    return;
                }
                updateModeView(true);
                break;
            case R.id.activity_login_main_register_btn: // 注册
                if (!isLoginMode) {
                    return;
                }
                updateModeView(false);
                break;
            case R.id.activity_login_main_request_code_tv: // 获取验证码
                requestVerifyCode();
                break;
            case R.id.activity_login_main_agreement_tv: // 用户条约
                intent.setClass(this, BrowserUI.class);
                intent.putExtra("title", getString(R.string.service_contract));
                intent.putExtra("url_name", ServerConfig.serviceTermsUrl);
                break;
            case R.id.activity_login_main_message_login_tv: // 短信登录
                intent.setClass(this, LoginShortMsgUI.class);
                break;
            case R.id.activity_login_main_find_key_tv: // 忘记密码
                intent.setClass(this, PasswordUI.class);
                intent.putExtra("where2login", whereToLogin);
                requestCode = 1001;
                break;
            case R.id.activity_login_main_3rd_wchat_iv: // 微信登录
                // WeChat login is only attempted when the WeChat app is installed; otherwise a
                // toast explains why nothing happens.
                if (ShareManager.getWeChatApi().isWXAppInstalled()) {
                    ShareManager.LoginCallBack callBack = createThirdPartyLoginCallback();
                    // 执行微信授权登录
                    getShareManager().loginWeChat(callBack);
                } else
                    showToast(R.string.login_3rd_wechat_not_installed);
                break;
            case R.id.activity_login_main_3rd_qq_iv: // QQ登录
                // QQ needs no install check here. Its result comes back asynchronously through
                // onComplete, onError or onCancel, which forward it to the callback passed to
                // loginQQ.
                ShareManager.LoginCallBack callBack = createThirdPartyLoginCallback();
                // 执行QQ授权登录
                getShareManager().loginQQ(callBack);
                break;
            case R.id.activity_login_main_3rd_39_iv:
                intent.setClass(this, Login39UI.class);
                break;
            case R.id.activity_login_main_login_bt: // 登录 | 注册
                if (isLoginMode) {
                    doLogin();
                } else {
                    doRegister();
                }
                break;
            default:
                break;
        }
        // getComponent is non-null only when a case above called setClass, so mode switches, code
        // requests and third-party logins start nothing here.
        if (intent.getComponent() != null) {
            // The request code is sent both as an extra and as the startActivityForResult code, so
            // the child screen can read which one it was started with.
            intent.putExtra("extra_request_code", requestCode);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        logInfo(tag, "onCheckedChanged");

        // In login mode the checkbox is hidden, so its changes have no effect on the button.
        if (isLoginMode) { // 登录模式
            return;
        }

        // In register mode the submit button follows the checkbox: ticked enables it with the
        // normal background, unticked disables it with the greyed one.
        btnLogin.setEnabled(isChecked);

        if (isChecked) {
            btnLogin.setBackgroundResource(R.drawable.bg_login_main_login_btn);
        } else {
            btnLogin.setBackgroundResource(R.drawable.bg_login_main_login_btn_not_clickable);
        }
    }

    @Override
    public void onComplete(Object response) {
        // isLogin tells a QQ login apart from a QQ share, since both report to this listener.
        if (getShareManager().isLogin()) {
            logError("QQ Login", "onComplete-> " + response.toString());
            try {
                // The QQ response is parsed as JSON and saved through ShareManager.saveLoginInfo
                // before the callback is told of success. On a JSONException only the stack trace
                // is printed and the callback is never invoked, so the login flow simply stops.
                JSONObject jsonobj = new JSONObject(response.toString());
                ShareManager.saveLoginInfo(jsonobj);
                // Type 2 is the value this listener reports for QQ; createThirdPartyLoginCallback
                // maps it to account type 4.
                getShareManager().getLoginCallBack().onResult(2, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            logError("QQ Share", "onComplete-> " + response.toString());
            showToast(getString(R.string.share_successful));
        }
    }

    @Override
    public void onError(UiError error) {
        if (getShareManager().isLogin()) {
            logError("QQ Login", "onError-> code: " + error.errorCode + ", msg: " + error.errorMessage + ", detail: " + error.errorDetail);
            // Errors and cancellations during QQ login are reported as failures with type 2, which
            // makes the login callback return without doing anything.
            getShareManager().getLoginCallBack().onResult(2, false);
        } else {
            logError("QQ Share", "onError-> code: " + error.errorCode + ", msg: " + error.errorMessage + ", detail: " + error.errorDetail);
            showToast(getString(R.string.share_failed) + " Error: " + error.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (getShareManager().isLogin()) {
            logError("QQ Login", "onCancel");
            getShareManager().getLoginCallBack().onResult(2, false);
        } else {
            logError("QQ Share", "onCancel");
            showToast(getString(R.string.share_cancel));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logError(tag, "requestCode: " + requestCode + " resultCode: " + resultCode);
        // Code 0 with RESULT_OK comes from the browser, SMS login, the other login screen or a
        // screen started by userToHome. From home_to_login the user is sent to MainUI with
        // CLEAR_TOP and option type 2; otherwise RESULT_OK is passed back to the caller. This
        // screen closes in both cases.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if ("home_to_login".equals(whereToLogin)) {
                Intent cIntent = new Intent(this, MainUI.class);
                cIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cIntent.putExtra(MainUI.EXTRA_OPTION_TYPE, 2);
                startActivity(cIntent);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) { // 绑定成功
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        } else if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    /**
     * Validates the phone number, starts the 60-second countdown and disables the button, then
     * asks the server to send a code. The countdown starts before the response arrives, so
     * repeated taps are blocked at once.
     */
    private void requestVerifyCode() {
        if (btnLogin.isLoadingShowing()) {
            return;
        }

        // 校验手机号
        phone = etPhone.getText().toString().trim();
        boolean isVerified = checkPhoneNumber(phone);
        if (!isVerified) {
            return;
        }
        // 检查网络
        if (!NetStateReceiver.isNetworkAvailable(LoginMainUI.this)) {
            showToast(R.string.no_network_connection);
            return;
        }

        // 开始倒计时
        final CountDownTimer cdt = startCountDown();
        countDownTimer = cdt;
        tvRequestCode.setEnabled(false);
        // The label is set to 60 straight away because the timer's first tick shows 59 (59999 /
        // 1000 = 59 under integer division).
        tvRequestCode.setText(String.format(getString(R.string.regist_reget_identifying_code), 60));
        tvRequestCode.setBackgroundResource(R.drawable.bg_request_code_backward);

        // The response fills userId, which doRegister later needs for checkVerifyCode.
        AppApplication.getInstance().getUserManager().regAccount(phone, (byte) 2, new ILoginAndRegCallback() {
            @Override
            public void onResponseSuccess(int msgtype, Bundle body) {
                userId = body.getInt("KEY_USERID");
                showToast(R.string.regist_have_send_identifying_code);
            }

            @Override
            public void onResponseFailed(int msgtype, int errorcode, int msg) {
                Logger2.log(tag, "register->actionType:" + msgtype + "->errorcode:" + errorcode + "->msg:" + msg);
                // This particular error code gets the phone-already-registered message. Any other
                // code shows the msg value from the callback, which is passed as an int to
                // showToast.
                if (errorcode == 1030001) {
                    showToast(R.string.ret_account_phone_have_register);
                } else {
                    showToast(msg);
                }
                btnLogin.showButtonText();
                tvRequestCode.setEnabled(true);
                tvRequestCode.setText(R.string.login_get_verification_code);
                tvRequestCode.setBackgroundResource(R.drawable.bg_request_code_backward_normal);
                // On failure the countdown is cancelled and the button is restored at once, so the
                // user can request another code without waiting out the 60 seconds.
                cdt.cancel();
            }
        });
    }

    /**
     * Builds the callback shared by WeChat and QQ login. It reads the stored open id, asks the
     * server whether that account exists and is bound, then either opens BindUI or logs in
     * directly.
     */
    private ShareManager.LoginCallBack createThirdPartyLoginCallback() {
        return new ShareManager.LoginCallBack() {
            @Override
            public void onResult(int loginType, boolean isLoginSuccess) {
                logError(tag, "doOauthVerify: " + (isLoginSuccess ? "SUCCESS" : "FAILED"));
                if (!isLoginSuccess) {
                    return;
                }
                // loginType 0 maps to account type 8 and loginType 2 to type 4. Any other type
                // leaves the account null, which leads to the oauth-failed toast.
                byte accountType = 2;
                final String account;
                switch (loginType) {
                    case 0:
                        accountType = 8;
                        // Both known types read the same KEY_LOGIN_3RD_OPENID preference, so the
                        // auth step must have saved it before calling onResult.
                        account = PreferenceUtils.getString("KEY_LOGIN_3RD_OPENID", null);
                        break;
                    case 2:
                        accountType = 4;
                        account = PreferenceUtils.getString("KEY_LOGIN_3RD_OPENID", null);
                        break;
                    default:
                        account = null;
                        break;
                }
                logError(tag, "Login ACCOUNT_TYPE: " + accountType + "  ACCOUNT: " + account);

                if (account != null) {
                    showProgress();
                    final byte accType = accountType;
                    AppApplication.getInstance().getUserManager().checkAccount(account, (int) accountType, new UserManager.GetAccountInfoCallback() {
                        @Override
                        public void onGetAccountInfo(CheckAccountResp resp) {
                            // A null response only hides the progress dialog, without any message
                            // to the user.
                            if (resp == null) {
                                dismissProgress();
                                return;
                            }
                            Intent intent = new Intent(getSelf(), BindUI.class);
                            intent.putExtra(BindUI.KEY_THIRD_ACCOUNT, account);
                            intent.putExtra(BindUI.KEY_THIRD_ACCOUNT_TYPE, accType);
                            intent.putExtra("where2login", whereToLogin);
                            // A user_id of "0" means no account yet. BindUI opens in unregistered
                            // mode with request code 1, and onActivityResult closes this screen if
                            // binding succeeds.
                            if (TextUtils.equals("0", resp.user_id)) { // 未注册
                                logInfo(tag, "initLoginCallBack()\u8d26\u53f7\u672a\u6ce8\u518c");
                                intent.putExtra(BindUI.KEY_THIRD_ACCOUNT_REGISTER_STATE, false);
                                startActivityForResult(intent, 1);
                                dismissProgress();
                            } else { // 已注册
                                // For an existing account, the bindInfo string is checked for the
                                // character 2. Without it, BindUI opens in registered mode to bind
                                // the account.
                                if (!resp.bindInfo.contains(String.valueOf(2))) {
                                    logInfo(tag, "initLoginCallBack()\u8d26\u53f7\u672a\u7ed1\u5b9a");
                                    intent.putExtra(BindUI.KEY_THIRD_ACCOUNT_REGISTER_STATE, true);
                                    startActivityForResult(intent, 1);
                                    dismissProgress();
                                } else { // 已注册、已绑定
                                    logInfo(tag, "initLoginCallBack()\u8d26\u53f7\u5df2\u6ce8\u518c\u3001\u5df2\u7ed1\u5b9a");
                                    // 随机生成新密码
                                    int randomInt = new SecureRandom().nextInt(999999);
                                    Logger2.log(tag, "\u7b2c\u4e09\u65b9\u767b\u5f55\u968f\u673a\u5bc6\u7801");
                                    AppApplication.getInstance().getUserManager().queryAccount(account, accType,
                                            String.format("%06d", randomInt), true, new ILoginAndRegCallback() {

                                                @Override
                                                public void onResponseSuccess(int msgType, Bundle body) {
                                                    logError(tag, "Login onResponseSuccess ACCOUNT_TYPE: " + accType + "  ACCOUNT: " + account);
                                                    // After login the audio manager's mode config is
                                                    // cleared and reloaded before userToHome runs. The
                                                    // progress dialog stays up until userToHome reports
                                                    // back.
                                                    AppApplication.getInstance().getManager(AudioAdapterManager.class).clearModeConfig();
                                                    AppApplication.getInstance().getManager(AudioAdapterManager.class).refreshData(true);
                                                    AppApplication.getInstance().getManager(AppointmentManager.class).userToHome(getSelf(), whereToLogin, new AppointmentManager.OnGetAppointCallback() {
                                                        @Override
                                                        public void onGetAppoint(boolean hasAppoint) {
                                                            dismissProgress();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onResponseFailed(int msgType, int errorCode, int msg) {
                                                    dismissProgress();
                                                    logError(tag, "Login onResponseFailed ACCOUNT_TYPE: " + accType + "  ACCOUNT: " + account);
                                                    logError(tag, "onResponseFailed()->actionType: " + msgType + " errorcode: " + errorCode + " msg: " + msg);
                                                }
                                            });
                                }
                            }
                        }
                    });
                } else {
                    showToast(R.string.login_3rd_oauth_failed);
                }
            }
        };
    }

    /**
     * Counts down 60 seconds in 1-second steps and shows the whole seconds left on tvRequestCode.
     * When it finishes, the button is re-enabled and its normal text and background come back.
     */
    private CountDownTimer startCountDown() {
        return new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvRequestCode.setText(String.format(getString(R.string.regist_backward_identifying_code), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvRequestCode.setEnabled(true);
                tvRequestCode.setText(R.string.login_get_verification_code);
                tvRequestCode.setBackgroundResource(R.drawable.bg_request_code_backward_normal);
            }
        }.start();

    }

    /**
     * Runs in order: ignore while loading, validate into phone and password, check the network,
     * show loading, then call activateAccount. activateAccount reads the fields that
     * checkLoginInput has just filled.
     */
    private void doLogin() {
        if (btnLogin.isLoadingShowing()) {
            return;
        }
        if (!checkLoginInput()) {
            return;
        }
        if (!NetStateReceiver.isNetworkAvailable(LoginMainUI.this)) {
            showToast(R.string.no_network_connection);
            return;
        }
        btnLogin.showLoading();
        rbLogin.setEnabled(true);
        // While the login request runs, the register tab is disabled and dimmed so the mode cannot
        // switch under it; onResponseFailed restores it.
        rbRegister.setEnabled(false);
        rbRegister.setTextColor(getResources().getColor(R.color.color_66ffffff));
        activateAccount();
    }

    private void activateAccount() {
        // Sends the phone, as account type 2, and the password. On success the same audio reset
        // and userToHome step as the other login paths follow, and the loading state is not
        // cleared here.
        AppApplication.getInstance().getUserManager().activeAccount(phone, (byte) 2, password, new ILoginAndRegCallback() {

            @Override
            public void onResponseSuccess(int msgType, Bundle body) {
                AppApplication.getInstance().getManager(AudioAdapterManager.class).clearModeConfig();
                AppApplication.getInstance().getManager(AudioAdapterManager.class).refreshData(true);
                AppApplication.getInstance().getManager(AppointmentManager.class).userToHome(getSelf(), whereToLogin, new AppointmentManager.OnGetAppointCallback() {
                    @Override
                    public void onGetAppoint(boolean hasAppoint) {

                    }
                });
            }

            @Override
            public void onResponseFailed(int msgType, int errorCode, int msg) {
                // This specific error code gets the phone-not-registered message; other codes show
                // the msg value the callback supplies.
                if (errorCode == 1030000) {
                    showToast(R.string.ret_account_phone_not_register);
                } else {
                    showToast(msg);
                }
                rbLogin.setEnabled(true);
                rbRegister.setEnabled(true);
                rbRegister.setTextColor(getResources().getColor(R.color.color_white));
                btnLogin.showButtonText();
            }
        });
    }

    /**
     * Validates the phone and 4-digit code, then checks them with the server using the userId
     * stored by requestVerifyCode and a fresh nonce from CommonUtils.generateNonce.
     */
    private void doRegister() {
        if (btnLogin.isLoadingShowing()) {
            return;
        }
        // 校验输入信息
        boolean isProofed = checkRegisterInput();
        if (!isProofed) {
            return;
        }
        // 检查网络
        if (!NetStateReceiver.isNetworkAvailable(LoginMainUI.this)) {
            showToast(R.string.no_network_connection);
            return;
        }
        btnLogin.showLoading();
        rbLogin.setEnabled(false);
        rbRegister.setEnabled(true);
        rbRegister.setTextColor(getResources().getColor(R.color.color_white));
        // 网络校验应答
        AppApplication.getInstance().getUserManager().checkVerifyCode(userId, phone, verifyCode, (byte) 0, CommonUtils.generateNonce(), new ILoginAndRegCallback() {

            @Override
            public void onResponseSuccess(int msgType, Bundle body) {
                AppApplication.getInstance().getManager(AudioAdapterManager.class).clearModeConfig();
                AppApplication.getInstance().getManager(AudioAdapterManager.class).refreshData(true);
                // The agreement is recorded as read only after the code is accepted, so a failed
                // registration does not tick the box on the next visit.
                PreferenceUtils.putBoolean("key_me_read_agreement", true);
                AppApplication.getInstance().getManager(AppointmentManager.class).userToHome(getSelf(), whereToLogin, new AppointmentManager.OnGetAppointCallback() {
                    @Override
                    public void onGetAppoint(boolean hasAppoint) {

                    }
                });
            }

            @Override
            public void onResponseFailed(int msgType, int errorCode, int msg) {
                // On failure both tabs and the button text are restored, so the user can correct
                // the code and submit again.
                showToast(msg);
                rbLogin.setEnabled(true);
                rbRegister.setEnabled(true);
                rbRegister.setTextColor(getResources().getColor(R.color.color_white));
                btnLogin.showButtonText();
            }
        });
    }

    /**
     * Returns true only for a non-empty, numeric 11-character string; a 10-character entry fails
     * the length test. Each rejection shows its own toast.
     */
    private boolean checkPhoneNumber(String phone) {
        // 检查手机号
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.user_phone_number_empty_tip);
            return false;
        } else if (!AppointStateText.isNumeric(phone) || phone.length() != 11) {
            showToast(R.string.user_phone_number_error_tip);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Repeats the phone rules of checkPhoneNumber, then requires a numeric code of exactly 4
     * characters. The trimmed results are stored in phone and verifyCode for doRegister.
     */
    private boolean checkRegisterInput() {
        // 检查手机号
        phone = etPhone.getText().toString().trim();
        if ("".equals(phone)) {
            showToast(R.string.user_phone_number_empty_tip);
            return false;
        } else if (!AppointStateText.isNumeric(phone) || phone.length() != 11) {
            showToast(R.string.user_phone_number_error_tip);
            return false;
        }
        // 检查验证码
        verifyCode = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.user_identifying_code_empty_tip);
            return false;
        } else if (!AppointStateText.isNumeric(verifyCode) || verifyCode.length() != 4) {
            showToast(R.string.user_identifying_code_error_tip2);
            return false;
        }
        return true;
    }

    /**
     * Requires a valid 11-digit phone and a trimmed password of at least 6 characters; a
     * 5-character password gets the too-short toast. The results are stored in phone and password
     * for activateAccount.
     */
    private boolean checkLoginInput() {
        // 检查手机号
        phone = etPhone.getText().toString().trim();
        if ("".equals(phone)) {
            showToast(R.string.user_phone_number_empty_tip);
            return false;
        } else if (!AppointStateText.isNumeric(phone) || phone.length() != 11) {
            showToast(R.string.user_phone_number_error_tip);
            return false;
        }
        // 检查密码
        password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.user_password_empty_tip);
            return false;
        } else if (password.length() < 6) {
            showToast(R.string.user_password_short_tip);
            return false;
        }
        return true;
    }

    /**
     * The isShowing check lets several async steps call this without stacking dialogs.
     */
    public void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call on paths where the dialog was never shown; it only dismisses a dialog that is
     * open, using the success variant.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismissWithSuccess();
        }
    }
}
