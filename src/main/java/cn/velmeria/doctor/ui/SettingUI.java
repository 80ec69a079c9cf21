/*
 * Shows the settings screen. onCreate inflates the layout, looks up the rows and the log-out
 * button, and registers this activity as the one click listener for all of them. onClick maps each
 * view id to a destination: it either builds a BrowserUI intent with title and URL extras or
 * starts a screen itself. The log-out button is hidden for visitors. It opens a confirmation
 * dialog whose positive action ends the current session, installs a fresh visitor UserInfo and
 * opens MainUI.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.manager.LocalNotificationManager;

public class SettingUI extends BaseActivity implements View.OnClickListener {

    private ViewGroup aboutLayout;
    private ViewGroup serviceStepsLayout;
    private ViewGroup qaLayout;
    private ViewGroup versionLayout;
    private ViewGroup serviceContractLayout;
    private Button logOutButton;

    private void initViews() {
        aboutLayout = (ViewGroup) findViewById(R.id.activity_setting_about_rl);
        serviceStepsLayout = (ViewGroup) findViewById(R.id.activity_setting_service_steps_rl);
        qaLayout = (ViewGroup) findViewById(R.id.activity_setting_qa_rl);
        versionLayout = (ViewGroup) findViewById(R.id.activity_setting_version_rl);
        serviceContractLayout = (ViewGroup) findViewById(R.id.activity_setting_service_contract_rl);
        logOutButton = (Button) findViewById(R.id.activity_setting_log_out_btn);
        // Visibility comes from the user in use when the views are built. A visitor has no session
        // to end, so GONE removes the button and also frees its layout space.
        logOutButton.setVisibility(AppApplication.getInstance().getUserInfoUsing().isVisitor() ? View.GONE : View.VISIBLE);
    }

    private void initData() {

    }

    /**
     * For each entry, both the arrow button and its surrounding row are wired, so a tap on either
     * reaches the same case in onClick. The privacy, collection and sharing entries have only
     * their row bound.
     */
    private void bindClickListeners() {
        findViewById(R.id.activity_setting_about_ibtn).setOnClickListener(this);
        findViewById(R.id.activity_setting_service_steps_ibtn).setOnClickListener(this);
        findViewById(R.id.activity_setting_qa_ibtn).setOnClickListener(this);
        findViewById(R.id.activity_setting_version_ibtn).setOnClickListener(this);
        findViewById(R.id.activity_setting_service_contract_ibtn).setOnClickListener(this);
        findViewById(R.id.activity_setting_policy_rl).setOnClickListener(this);
        findViewById(R.id.activity_setting_personal_collect_rl).setOnClickListener(this);
        findViewById(R.id.activity_setting_personal_tdshare_rl).setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        serviceStepsLayout.setOnClickListener(this);
        qaLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        serviceContractLayout.setOnClickListener(this);
        // The listener is set even when the button is hidden, but a GONE view gets no taps, so
        // this fires only for signed-in users.
        logOutButton.setOnClickListener(this);
    }

    private void showLogOutDialog() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(SettingUI.this);
        builder.title(R.string.setting_log_out);
        builder.message(R.string.login_out_tip);
        builder.positiveButton(R.string.exit, new CommonDialog.CommonPositiveListener() {

            @Override
            public void onPositiveBtnClicked() {
                AppApplication.getInstance().getUserManager().changeToVisitor();
                // The userId is read here, before setUserInfoUsing replaces the user below, so
                // logOut targets the account being left rather than the visitor.
                AppApplication.getInstance().getUserManager().logOut(AppApplication.getInstance().getUserInfoUsing().userId);
                AppApplication.getInstance().getUserManager().disconnect();
                // Switch to the default visitor account
                UserInfo visitor = new UserInfo();
                visitor.setIsUsing(1);
                visitor.setUserId(120);
                AppApplication.getInstance().setUserInfoUsing(visitor);
                // Clearing the cached latest appointment and cancelling every local notification
                // keeps the old account's data from showing up under the visitor.
                AppApplication.getInstance().setLatestAppointment(null);
                AppApplication.getInstance().getManager(LocalNotificationManager.class).cancleAllNotification();
                Intent intent = new Intent(getSelf(), MainUI.class);
                intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 1);
                intent.putExtra(MainUI.EXTRA_TAB_TYPE, 0);
                // This activity does not call finish after launching MainUI.
                startActivity(intent);
            }
        });

        builder.negativeButton(R.string.cancle, new CommonDialog.CommonNegativeListener() {

            @Override
            public void onNegativeBtnClicked() {

            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // intent stays null in the cases that start their own screen or dialog. Those are version,
        // log-out and the three BrowserUI.start pages, so the check after the switch launches only
        // the browser intents built here.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.activity_setting_service_steps_ibtn:
            case R.id.activity_setting_service_steps_rl:
                intent = new Intent(SettingUI.this, BrowserUI.class);
                intent.putExtra("title", getString(R.string.service_steps));
                intent.putExtra("url_name", ServerConfig.serviceFlowUrl);
                break;

            case R.id.activity_setting_about_ibtn:
            case R.id.activity_setting_about_rl:
                intent = new Intent(SettingUI.this, BrowserUI.class);
                intent.putExtra("title", getString(R.string.setting_about_39_top_doctor));
                intent.putExtra("url_name", ServerConfig.aboutUrl);
                break;

            case R.id.activity_setting_qa_ibtn:
            case R.id.activity_setting_qa_rl:
                intent = new Intent(SettingUI.this, BrowserUI.class);
                intent.putExtra("title", getString(R.string.setting_qa));
                intent.putExtra("url_name", ServerConfig.questionUrl);
                break;

            case R.id.activity_setting_version_ibtn:
            case R.id.activity_setting_version_rl:
                startActivity(new Intent(getSelf(), VersionUI.class));
                break;
            case R.id.activity_setting_service_contract_ibtn:
            case R.id.activity_setting_service_contract_rl:
                intent = new Intent(SettingUI.this, BrowserUI.class);
                intent.putExtra("title", getString(R.string.service_contract));
                intent.putExtra("url_name", ServerConfig.serviceTermsUrl);
                break;
            case R.id.activity_setting_log_out_btn:
                showLogOutDialog();
                break;
            case R.id.activity_setting_policy_rl:
            case R.id.activity_setting_policy_tv:
                // These pages pass an empty title and append a fixed path to ServerConfig.adWsUrl.
                // They go through the BrowserUI.start helper instead of the title and url_name
                // extras used above.
                BrowserUI.start(getSelf(), "", ServerConfig.adWsUrl + "DoctorAdvice/privacy_policy");
                break;
            case R.id.activity_setting_personal_collect_rl:
                BrowserUI.start(getSelf(), "", ServerConfig.adWsUrl + "DoctorAdvice/patient_personal_collect");
                break;
            case R.id.activity_setting_personal_tdshare_rl:
                BrowserUI.start(getSelf(), "", ServerConfig.adWsUrl + "DoctorAdvice/patient_personal_tdshare");
                break;
            // Any other id leaves intent null, so the click does nothing.
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initViews, because findViewById finds views only in the
        // inflated layout. bindClickListeners then relies on the fields initViews fills, so
        // swapping those two calls would call setOnClickListener on null.
        setContentView(R.layout.activity_setting);
        initData();
        initViews();
        bindClickListeners();
    }

}
