/*
 * Offers third-party sign-in. QQ and Weibo go through ShareManager with a ShareLoginListener,
 * while the own-account login and registration open as sub-activities. QQ SDK results reach
 * onActivityResult and are passed to Tencent.onActivityResultData. They come back to this
 * activity's IUiListener methods, which save the login info and report login type 2.
 * ShareLoginListener then looks up the stored openid and queries the account through UserManager.
 * Success there, or RESULT_OK from a sub-activity, ends this screen with RESULT_OK; the same
 * IUiListener methods also serve QQ sharing, told apart by isLogin().
 */
package cn.velmeria.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.manager.ILoginAndRegCallback;
import cn.velmeria.doctor.manager.ShareManager;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class Login3rdUI extends BaseActivity implements View.OnClickListener, IUiListener {
    public static final String TAG = Login3rdUI.class.getSimpleName();

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate, so the flag is already set while the base class's
        // onCreate runs.
        setShareEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_login_3rd);
        initData();
        bindClickListeners();
    }

    private void initData() {
        progressDialog = new CustomProgressDialog(this);
        // This activity becomes the QQ auth listener, which is why each IUiListener method checks
        // isLogin() first.
        getShareManager().setQQAuthListener(this);
    }

    private void bindClickListeners() {
        findViewById(R.id.ui_login_3rd_lbt_login_39).setOnClickListener(this);
        findViewById(R.id.ui_login_3rd_lbt_login_qq).setOnClickListener(this);
        findViewById(R.id.ui_login_3rd_lbt_login_wb).setOnClickListener(this);
        findViewById(R.id.ui_login_3rd_btn_register).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logInfo(TAG, "requestCode: " + requestCode + " resultCode: " + resultCode);

        // 0 is the Login39UI request and 1000 the registration request from onClick; either one
        // returning RESULT_OK closes this screen with RESULT_OK.
        if (requestCode == 0 || requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

        // QQ SDK回调请求码
        if (requestCode == 11101 || requestCode == 10103 || requestCode == 10104) {
            // The SDK hands the result back to this activity's IUiListener methods.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated quick taps are ignored before any login starts.
        if (isRapidClick()) {
            return;
        }

        // A new listener is made for each click; it holds this activity so it can hide the
        // progress dialog and finish the screen later.
        ShareLoginListener listener = new ShareLoginListener(this);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ui_login_3rd_lbt_login_qq:
                // The progress shown here is hidden by ShareLoginListener on failure or when the
                // account query answers.
                showProgress();
                getShareManager().loginQQ(listener);
                break;

            case R.id.ui_login_3rd_lbt_login_wb:
                showProgress();
                getShareManager().loginWeibo(listener);
                break;

            case R.id.ui_login_3rd_lbt_login_39:
                intent = new Intent(this, Login39UI.class);
                startActivityForResult(intent, 0);
                break;

            case R.id.ui_login_3rd_btn_register:
                intent = new Intent(this, RegistUI.class);
                // The request code is also sent as an extra, with the same value that
                // onActivityResult checks.
                intent.putExtra("extra_request_code", 1000);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏加载提示
     */
    final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismissWithSuccess();
        }
    }

    @Override
    public void onComplete(Object o) {
        if (getShareManager().isLogin()) {
            logInfo("QQ Login", "onComplete-> " + o.toString());
            try {
                // If the payload is not valid JSON, only the stack trace is printed and the login
                // callback is not called.
                ShareManager.saveLoginInfo(new JSONObject(o.toString()));
                // 2 is the QQ login type, which ShareLoginListener maps to account type 4.
                getShareManager().getLoginCallBack().onResult(2, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            logInfo("QQ Share", "onComplete-> " + o.toString());
            showToast(getString(R.string.share_success));
        }
    }

    @Override
    public void onError(UiError e) {
        if (getShareManager().isLogin()) {
            logInfo("QQ Login", "onError-> code: " + e.errorCode + ", msg: " + e.errorMessage + ", detail: " + e.errorDetail);
            // Errors and cancels during login report failure with the same type 2, which ends in
            // the oauth-failed toast.
            getShareManager().getLoginCallBack().onResult(2, false);
        } else {
            logInfo("QQ Share", "onError-> code: " + e.errorCode + ", msg: " + e.errorMessage + ", detail: " + e.errorDetail);
            showToast(getString(R.string.share_error) + " Error: " + e.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (getShareManager().isLogin()) {
            logInfo("QQ Login", "onCancel");
            getShareManager().getLoginCallBack().onResult(2, false);
        } else {
            logInfo("QQ Share", "onCancel");
            showToast(getString(R.string.share_cancel));
        }
    }


    /**
     * 第三方授权结果：授权成功后以该账号登录，登录成功返回 RESULT_OK
     */
    static class ShareLoginListener implements ShareManager.LoginCallBack {
        private final Login3rdUI ui;

        ShareLoginListener(Login3rdUI ui) {
            this.ui = ui;
        }

        @Override
        public void onResult(int loginType, boolean isLoginSuccess) {
            // The account is the openid stored under KEY_LOGIN_3RD_OPENID; a missing openid counts
            // as failure, just like isLoginSuccess being false.
            String account = PreferenceUtils.getString("KEY_LOGIN_3RD_OPENID", null);
            if (!isLoginSuccess || account == null) {
                ui.hideProgress();
                ui.showToast(R.string.login_3rd_oauth_failed);
                return;
            }
            // 0 微信（8），2 QQ（4），其余为微博（5）
            byte accountType = loginType == 0 ? (byte) 8 : loginType == 2 ? (byte) 4 : (byte) 5;
            // nextInt(999999) gives 0 to 999998, padded to six digits with zeros, so 42 becomes
            // 000042.
            String password = String.format("%06d", new SecureRandom().nextInt(999999));
            // Success closes the screen with RESULT_OK; failure shows the msg string resource and
            // leaves the screen open.
            AppApplication.getInstance().getUserManager().queryAccount(account, accountType, password, true, new ILoginAndRegCallback() {
                @Override
                public void onResponseSuccess(int opcode, Bundle bundle) {
                    ui.hideProgress();
                    ui.setResult(Activity.RESULT_OK);
                    ui.finish();
                }

                @Override
                public void onResponseFailed(int opcode, int errorCode, int msg) {
                    ui.hideProgress();
                    ui.showToast(msg);
                }
            });
        }
    }
}
