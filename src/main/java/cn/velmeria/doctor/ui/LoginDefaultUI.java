/*
 * Phone-and-password login screen. The login button validates the input, checks the network, shows
 * the button's loading state and calls activeAccount with account type 2. ActiveAccountCallback
 * then hands off to AppointmentManager.userToHome on success, or restores the button and shows an
 * error. Other links open third-party login, SMS login or registration for a result, and any
 * RESULT_OK that comes back closes this screen with RESULT_OK. When the screen was opened from the
 * guide page, leaving by the back key or action-bar id 8 goes to MainUI.
 */
package cn.velmeria.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.AppActionBar.OnActionBarClickListerner;
import cn.velmeria.doctor.customview.LoadingButton;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.ILoginAndRegCallback;
import cn.velmeria.doctor.preference.AppPreference;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import cn.velmeria.doctor.util.common.CommonUtils;

/**
 * 默认的登录界面<br>
 * 含输入框及登录按钮等
 *
 */
public class LoginDefaultUI extends BaseActivity implements View.OnClickListener, OnActionBarClickListerner {
    /**
     * 页面跳转到登录界面还是从引导页面跳转到登录界面标识字段
     */
    public static final String WHERE_TO_LOGIN = "where2login";
    /**
     * 从引导页面跳转到登录界面时对应的跳转标识
     */
    public static final String GUIDE_TO_LOGIN = "guide2login";

    private AppActionBar actionBar;// 标题栏

    private EditText phoneInput;// 手机号输入
    private EditText passwordInput;// 密码输入
    private TextView thirdPartyLoginView;// 第三方登录
    private TextView messageLoginView;// 短信登录
    /**
     * Package-visible; ActiveAccountCallback restores its text on failure. While it shows loading,
     * further login taps and leaving by back key or action bar are refused.
     */
    LoadingButton loginButton;// 登录按钮
    private Button registerButton;// 注册按钮
    private TextView registerLinkView;// 直接注册

    /**
     * Both fields are filled by validateInput and read by requestLogin, so validation must run
     * first.
     */
    private String phoneNumber;// 手机号
    private String password;// 密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_login_default);
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // The flag_login_back preference is reset to false whenever this screen is destroyed.
        AppPreference.setBooleanValue("flag_login_back", false);
        super.onDestroy();
    }

    private void initViews() {
        actionBar = (AppActionBar) findViewById(R.id.ui_login_default_actionbar);
        phoneInput = (EditText) findViewById(R.id.ui_login_default_et_phone);
        passwordInput = (EditText) findViewById(R.id.ui_login_default_et_password);
        thirdPartyLoginView = (TextView) findViewById(R.id.ui_login_default_tv_third_party);
        messageLoginView = (TextView) findViewById(R.id.ui_login_default_tv_message);
        loginButton = (LoadingButton) findViewById(R.id.ui_login_default_btn_login);
        registerButton = (Button) findViewById(R.id.ui_login_default_btn_register);
        registerLinkView = (TextView) findViewById(R.id.ui_login_default_tv_register_link);
    }

    private void bindListeners() {
        thirdPartyLoginView.setOnClickListener(this);
        messageLoginView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        registerLinkView.setOnClickListener(this);

        actionBar.setOnActionBarClickListerner(this);
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick()) {
            return;
        }

        // The login button sets no class, so getComponent() stays null and only the navigation
        // cases start an activity.
        Intent intent = new Intent();
        int requestCode = 0;

        switch (v.getId()) {
            case R.id.ui_login_default_tv_third_party:
                intent.setClass(this, Login3rdUI.class);
                break;

            case R.id.ui_login_default_tv_message:
                intent.setClass(this, LoginMessageUI.class);
                break;

            case R.id.ui_login_default_btn_register:
                // The two registration entries use 1000 and 1001 and both start RegistUI;
                // third-party and SMS login use 0.
                requestCode = 1000;
                intent.setClass(this, RegistUI.class);
                break;

            case R.id.ui_login_default_btn_login:
                onLoginClick();
                break;

            case R.id.ui_login_default_tv_register_link:
                requestCode = 1001;
                intent.setClass(this, RegistUI.class);
                break;
        }

        if (intent.getComponent() != null) {
            intent.putExtra("extra_request_code", requestCode);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 登录按钮点击
     */
    private void onLoginClick() {
        // A login already in progress is not started a second time.
        if (loginButton.isLoadingShowing()) {
            return;
        }

        if (!validateInput()) {
            return;
        }

        // The network is checked after validation, so input errors are reported even when offline.
        if (!NetStateReceiver.isNetworkAvailable(this)) {
            showToast(R.string.toast_please_check_net_state);
            return;
        }

        loginButton.showLoading();
        requestLogin();
    }

    /**
     * 请求登陆接口
     */
    private void requestLogin() {
        // Account type 2 is used for phone login; the callback holds this activity so it can
        // update it.
        AppApplication.getInstance().getUserManager().activeAccount(phoneNumber, (byte) 2,
                password, new ActiveAccountCallback(this));
    }

    /**
     * 验证输入信息是否完整合理
     *
     * @return true:通过.false:不通过
     */
    private boolean validateInput() {
        // The trimmed phone must be exactly 11 characters and numeric, so a 10-digit entry or one
        // containing a letter shows the phone error.
        phoneNumber = phoneInput.getText().toString().trim();
        if ("".equals(phoneNumber)) {
            showToast(R.string.login_empty_tips);
            return false;
        } else if (!(CommonUtils.isNumeric(phoneNumber) && phoneNumber.length() == 11)) {
            showToast(R.string.login_regist_phone_error);
            return false;
        }

        // The password is trimmed too, so surrounding spaces do not count toward the six-character
        // minimum; "abc12" is rejected.
        password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            showToast(R.string.login_empty_password);
            return false;
        } else if (password.length() < 6) {
            showToast(R.string.login_lenlessthan6);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code is accepted here, so success from third-party login, SMS login or
        // registration closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onActionBarClickListener(int id) {
        switch (id) {
            // For action-bar id 8, false is returned while logging in, or after switching to
            // MainUI when opened from the guide; every other case returns true.
            case 8:
                if (loginButton.isLoadingShowing()) {
                    return false;
                }

                if (GUIDE_TO_LOGIN.equals(getIntent().getStringExtra(WHERE_TO_LOGIN))) {
                    startActivity(new Intent(this, MainUI.class));
                    finish();
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only applies when opened from the guide page. During loading it returns false without
        // calling super; otherwise MainUI opens, this screen finishes and super still handles the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && GUIDE_TO_LOGIN.equals(getIntent().getStringExtra(WHERE_TO_LOGIN))) {
            if (loginButton.isLoadingShowing()) {
                return false;
            }
            startActivity(new Intent(this, MainUI.class));
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 登录应答：成功后回到首页（或返回调用者），失败时提示并恢复登录按钮
     */
    static class ActiveAccountCallback extends ILoginAndRegCallback {
        private final LoginDefaultUI ui;

        ActiveAccountCallback(LoginDefaultUI ui) {
            this.ui = ui;
        }

        @Override
        public void onResponseSuccess(int opcode, Bundle bundle) {
            // Success leaves the loading state as it is and passes the where2login extra to
            // userToHome with an empty appointment callback.
            AppApplication.getInstance().getManager(AppointmentManager.class).userToHome(ui,
                    ui.getIntent().getStringExtra(WHERE_TO_LOGIN), new AppointmentManager.OnGetAppointCallback() {
                        @Override
                        public void onGetAppoint(boolean hasAppoint) {
                        }
                    });
        }

        @Override
        public void onResponseFailed(int opcode, int errorCode, int msg) {
            // errorCode 1030000 shows the not-registered string and any other code shows the msg
            // resource; then the button text is restored.
            ui.showToast(errorCode == 1030000 ? R.string.ret_account_phone_not_register : msg);
            ui.loginButton.showButtonText();
        }
    }
}
