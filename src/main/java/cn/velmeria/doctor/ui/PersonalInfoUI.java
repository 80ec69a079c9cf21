/*
 * Shows the logged-in user's account screen: a label for how the account signs in, links to
 * address management and password change, and a logout entry. The label depends on the current
 * user's account type. Only type 2 shows the phone number, and only type 2 may open PasswordUI.
 * Logout asks for confirmation and sends a logout request. On success it swaps the current user
 * for a fresh UserInfo and opens MainUI.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.customview.TipDialog;
import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.manager.LocalNotificationManager;
import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.LogoutResp;

import com.android.volley.VolleyError;

/**
 * 个人中心
 */
public class PersonalInfoUI extends BaseActivity implements View.OnClickListener {
    private TextView phoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initViews();
        setListeners();
        // Runs after initViews because it writes into phoneText.
        showAccountType();
    }

    private void initViews() {
        phoneText = (TextView) findViewById(R.id.activity_personal_phone_tv);
    }

    private void setListeners() {
        findViewById(R.id.activity_personal_address_item).setOnClickListener(this);
        findViewById(R.id.activity_logout_item).setOnClickListener(this);
        findViewById(R.id.activity_personal_password_item).setOnClickListener(this);
    }

    private void showAccountType() {
        int accountType = AppApplication.getInstance().getUserInfoUsing().getAccountType();
        // Type 2 shows the stored phone number, and types 4, 5, 8 and 7 each show a fixed login
        // label from resources. Any other type leaves the text as the layout set it.
        switch (accountType) {
            case 2:
                String phoneNum = AppApplication.getInstance().getUserInfoUsing().getPhoneNum();
                phoneText.setText(phoneNum);
                break;
            case 4:
                phoneText.setText(getString(R.string.login_3rd_qq));
                break;
            case 5:
                phoneText.setText(getString(R.string.login_3rd_weibo));
                break;
            case 8:
                phoneText.setText(getString(R.string.login_3rd_wechat));
                break;
            case 7:
                phoneText.setText(getString(R.string.login_3rd_39));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.activity_logout_item:
                CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
                builder.title(R.string.log_out_dialog_title);
                builder.message(R.string.log_out_dialog_msg);
                // The button wired as positive is labelled with the cancel string and does nothing
                // here. The negative one, labelled with the confirm string, is the one that logs
                // out.
                builder.positiveButton(R.string.common_cancel, new CommonDialog.CommonPositiveListener() {

                    @Override
                    public void onPositiveBtnClicked() {

                    }
                });
                builder.negativeButton(R.string.log_out_dialog_confirm, new CommonDialog.CommonNegativeListener() {

                    @Override
                    public void onNegativeBtnClicked() {
                        logout();
                    }
                });
                builder.show();
                break;
            case R.id.activity_personal_address_item:
                intent.setClass(this, AddressManageUI.class);
                startActivity(intent);
                break;
            case R.id.activity_personal_password_item:
                // Only type 2 accounts open PasswordUI, and 1001 is passed both as an extra and as
                // the request code. Every other type gets a TipDialog.
                if (AppApplication.getInstance().getUserInfoUsing().getAccountType() == 2) {
                    intent.setClass(this, PasswordUI.class);
                    intent.putExtra("extra_request_code", 1001);
                    startActivityForResult(intent, 1001);
                } else {
                    new TipDialog(this).show();
                }
                break;
        }
    }

    private void logout() {
        // Nothing changes locally until the server reply reports success; a reply that is not a
        // success only shows a toast and keeps the user logged in.
        VolleyManager.addRequest(new LogoutResp(new ResponseListener<BaseResp>() {

            @Override
            public void onResponse(BaseResp response) {
                if (response.isSucceed()) {
                    showToast(R.string.log_out_success);
                    AppApplication.getInstance().getUserManager().changeToVisitor();
                    // Reads the current user's id here, before setUserInfoUsing below replaces the
                    // current user.
                    AppApplication.getInstance().getUserManager().logOut(AppApplication.getInstance().getUserInfoUsing().userId);
                    AppApplication.getInstance().getUserManager().disconnect();

                    // The replacement user is marked as in use and given id 120 before it becomes
                    // the current user.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setIsUsing(1);
                    userInfo.setUserId(120);
                    AppApplication.getInstance().setUserInfoUsing(userInfo);
                    // Also drops the cached latest appointment and cancels all local
                    // notifications.
                    AppApplication.getInstance().setLatestAppointment(null);

                    AppApplication.getInstance().getManager(LocalNotificationManager.class).cancleAllNotification();

                    Intent intent = new Intent(getSelf(), MainUI.class);
                    // MainUI receives option type 1 and tab 0 as extras.
                    intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 1);
                    intent.putExtra(MainUI.EXTRA_TAB_TYPE, 0);
                    startActivity(intent);
                } else {
                    showToast(R.string.apply_appointment_net_fail);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors are left to the base listener; no toast is shown here.
                super.onErrorResponse(error);
            }
        }));
    }
}
