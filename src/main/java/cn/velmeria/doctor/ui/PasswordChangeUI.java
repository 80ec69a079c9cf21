/*
 * Lets the user change the password. It validates the three fields, checks the network, then sends
 * a PasswordChangeReq with the old and new passwords. The LoadingButton both shows progress and
 * blocks a repeat submit while a request is pending. Success shows a toast and closes the screen.
 * A failure reason is parsed as a number and mapped to a message.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.ErrorCodeMapper;
import cn.velmeria.doctor.customview.LoadingButton;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.regandlogin.PasswordChangeReq;
import cn.velmeria.doctor.volley.reqresp.regandlogin.PasswordChangeResp;

import com.android.volley.VolleyError;

public class PasswordChangeUI extends BaseActivity implements View.OnClickListener {


    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private LoadingButton submitButton;
    /**
     * oldPassword and newPassword are set by validateInput and read when the request is built, so
     * validation must run before every send.
     */
    private String oldPassword;
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_change);

        initData();
        initViews();
        bindListeners();
    }

    private void submitChange() {
        // While the loading state shows, further taps are ignored.
        if (submitButton.isLoadingShowing()) {
            return;
        }
        if (!validateInput()) {
            return;
        }
        if (!NetStateReceiver.isNetworkAvailable(this)) {
            showToast(R.string.apply_appointment_net_fail);
            return;
        }
        // Entering loading here is what the check above relies on. Both response paths restore the
        // text.
        submitButton.showLoading();
        VolleyManager.addRequest(new PasswordChangeReq(oldPassword, newPassword, new ResponseListener<PasswordChangeResp>() {
            @Override
            public void onResponse(PasswordChangeResp response) {
                super.onResponse(response);
                // The button text is restored before any toast or finish, on success and failure
                // alike.
                submitButton.showButtonText();
                if (response.isSucceed()) {
                    showToast(R.string.personal_info_change_password_success);
                    finish();
                } else if (Integer.valueOf(response.reason) == 1030002) {
                    showToast(R.string.password_old_error);
                } else {
                    showToast(ErrorCodeMapper.getErrorMessageId(Integer.valueOf(response.reason)));
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                submitButton.showButtonText();
                // A transport error shows the same network message as the offline check above.
                showToast(R.string.apply_appointment_net_fail);
            }
        }));
    }

    private boolean validateInput() {
        // The old password is kept exactly as typed, while the new and confirm fields are trimmed
        // before checking.
        oldPassword = oldPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            showToast(R.string.password_old_tip);
            return false;
        }
        newPassword = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            showToast(R.string.password_input_new_password);
            return false;
        }
        // Example: "abc12" has length 5 and is rejected. " abcdef " trims to 6 characters and
        // passes.
        if (newPassword.length() < 6) {
            showToast(R.string.user_password_long_tip);
            return false;
        }
        String newConfirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newConfirmPassword)) {
            showToast(R.string.password_input_confirm_password);
            return false;
        }
        // Both values are compared after trimming, so they must match exactly apart from outer
        // spaces.
        if (!newPassword.equals(newConfirmPassword)) {
            showToast(R.string.password_password_no_match);
            return false;
        }

        return true;
    }

    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.activity_password_old_et);
        newPasswordEdit = (EditText) findViewById(R.id.activity_password_pwd_et);
        confirmPasswordEdit = (EditText) findViewById(R.id.activity_password_pwd_sure_et);

        submitButton = (LoadingButton) findViewById(R.id.activity_password_change_bt);
    }

    /**
     * Called from onCreate before initViews but does nothing.
     */
    private void initData() {

    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is bound to this listener.
        switch (view.getId()) {
            case R.id.activity_password_change_bt:
                submitChange();
                break;
        }

    }
}
