package cn.velmeria.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;
import app.common.CommonUtils;
import app.mainthread.HandlerRegistry;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseFragment;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.GuideView;
import cn.velmeria.doctor.customview.MyStatusBar;
import cn.velmeria.doctor.ui.AccountManageUI;
import cn.velmeria.doctor.ui.BrowserUI;
import cn.velmeria.doctor.ui.ContactUsUI;
import cn.velmeria.doctor.ui.LoginMainUI;
import cn.velmeria.doctor.ui.MessageCenterUI;
import cn.velmeria.doctor.ui.MyReportListUI;
import cn.velmeria.doctor.ui.PersonalInfoUI;
import cn.velmeria.doctor.ui.SettingUI;

/**
 * The "My" tab. Its layout switches between a not-logged-in form (login and register buttons) and
 * a logged-in form (account row plus report, message center and account entries). Login state is
 * read once, in onCreate.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = MyFragment.class.getSimpleName();

    private AppActionBar actionBar;
    private MyStatusBar statusBar;

    private RelativeLayout userLayout;
    private RelativeLayout reportLayout;
    private RelativeLayout messageCenterLayout;
    private RelativeLayout accountLayout;
    private RelativeLayout callUsLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout consultOnlineLayout;

    private ImageButton userIdButton;
    private ImageButton reportButton;
    private ImageButton accountButton;
    private ImageButton callUsButton;
    private ImageButton settingButton;
    private ImageButton consultOnlineButton;

    private Button loginButton;
    private Button registerButton;

    private TextView userIdTextView;
    private TextView reportNewTextView;
    private TextView messageCenterNewTextView;

    private LinearLayout unLoginLayout;
    private RelativeLayout hasLoginLayout;
    private LinearLayout userLinearLayout;

    /**
     * Only updateLoginState writes this, and only onCreate calls it. onResume, onHiddenChanged and
     * buildConsultUrl all use the value captured when the fragment was created.
     */
    private boolean loggedIn = false;
    /**
     * The e parameter joins three parts with underscores: the my_title string, then the phone
     * number or the visitor label, then the user id or "0". For example, a logged-in user with id
     * 1024 gives "<title>_<phone>_1024", and a visitor gives "<title>_<visitor label>_0". The
     * parts are appended as they are, without URL encoding.
     */
    private String buildConsultUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("http://dft.zoosnet.net/LR/Chatpre.aspx?id=YOUR_ZOOSNET_ID&lng=cn&e=").append(getString(R.string.my_title)).append("_")
                .append(loggedIn?AppApplication.getInstance().getUserInfoUsing().getPhoneNum()
                :getString(R.string.consult_online_visitor)).append("_")
                .append(loggedIn?"" + AppApplication.getInstance().getUserInfoUsing().getUserId():"0");
        return builder.toString();
    }

    /**
     * Any user that is not a visitor counts as logged in.
     */
    private void updateLoginState() {
        // 切换上线，转变为登录状态
        if (!AppApplication.getInstance().getUserInfoUsing().isVisitor()){
            this.loggedIn = true;
            return;
        }
        this.loggedIn = false;
    }

    private void bindViews(View rootView){
        userLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_user);
        reportLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_report_rl);
        messageCenterLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_message_center_rl);
        accountLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_account_rl);
        callUsLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_call_us_rl);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_setting_rl);
        consultOnlineLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_consult_online_rl);

        userIdTextView = (TextView) rootView.findViewById(R.id.fragment_my_user_id_tv);
        reportNewTextView = (TextView) rootView.findViewById(R.id.fragment_my_report_new_tv);
        messageCenterNewTextView = (TextView) rootView.findViewById(R.id.fragment_my_message_center_new_tv);

        userIdButton = (ImageButton) rootView.findViewById(R.id.fragment_my_user_id_ib);
        reportButton = (ImageButton) rootView.findViewById(R.id.fragment_my_report_ib);
        ImageButton messageCenterButton = (ImageButton) rootView.findViewById(R.id.fragment_my_message_center_ib);
        accountButton = (ImageButton) rootView.findViewById(R.id.fragment_my_account_ib);
        callUsButton = (ImageButton) rootView.findViewById(R.id.fragment_my_call_us_ib);
        settingButton = (ImageButton) rootView.findViewById(R.id.fragment_my_setting_ib);
        consultOnlineButton = (ImageButton) rootView.findViewById(R.id.fragment_my_consult_online_ib);

        settingButton = (ImageButton) rootView.findViewById(R.id.fragment_my_setting_ib);
        settingButton = (ImageButton) rootView.findViewById(R.id.fragment_my_setting_ib);

        unLoginLayout = (LinearLayout) rootView.findViewById(R.id.fragment_my_user_un_login);
        userLinearLayout = (LinearLayout)rootView.findViewById(R.id.fragment_my_user_ll);
        hasLoginLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_user_has_login);

        loginButton = (Button) rootView.findViewById(R.id.fragment_my_user_login_btn);
        registerButton = (Button) rootView.findViewById(R.id.fragment_my_user_register_btn);

        actionBar = (AppActionBar) rootView.findViewById(R.id.fragment_my_app_action_bar);
        statusBar = (MyStatusBar) rootView.findViewById(R.id.fragment_my_status_bar);
    }

    /**
     * Must run after bindViews, because every field used here is assigned there. All listeners
     * route to onClick, which dispatches by view id.
     */
    private void setClickListeners(){
        hasLoginLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        messageCenterLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        callUsLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        consultOnlineLayout.setOnClickListener(this);

        userIdButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        callUsButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        consultOnlineButton.setOnClickListener(this);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    /**
     * 显示未登陆的蒙版
     */
    private void showNoLoginGuide() {
        // Runs from both onResume and onHiddenChanged whenever the fragment is visible and not
        // logged in.
        GuideView.GuideBuilder.newInstance(getActivity())
                .setTargetView(userLinearLayout)
                .setArrowPosition(GuideView.GuideArrowPosition.BOTTOM)
                .setHighlightShape(GuideView.GuideHighlightShape.RECTANGULAR)
                .setArrowImage(R.drawable.ic_guide_up_left_arrow)
                .setTipImage(R.drawable.ic_guide_my_no_login_tip_)
                .setKnownImage(R.drawable.ic_guide_i_known)
                .setStyle(1)
                .setShowOnce()
                .build().show();
    }

    /**
     * 刷新未阅读信息的新标题
     */
    private void refreshNewMarks() {
        // Keys are per user id and must match the strings used in onClick exactly. The report key
        // has an underscore before the id and the message key does not: id 1024 gives
        // "key_appointment_state_changed_1024" and "key_message_center_new_message1024". A missing
        // key reads as false, which hides the mark.
        if (PreferenceUtils.getBoolean("key_appointment_state_changed_" +
                AppApplication.getInstance().getUserInfoUsing().getUserId(), false)) {
            reportNewTextView.setVisibility(View.VISIBLE);
        } else {
            reportNewTextView.setVisibility(View.GONE);
        }
        if (PreferenceUtils.getBoolean("key_message_center_new_message" + AppApplication.getInstance()
                .getUserInfoUsing().getUserId(), false)) {
            messageCenterNewTextView.setVisibility(View.VISIBLE);
        } else {
            messageCenterNewTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据登录状态调整控件对应的内容
     */
    private void showLoginState(boolean isLogin){
        // 动态设置登录和注册布局是否可见
        if (!isLogin){ // 未登录，这个页面只有登录和注册展示
            // Not-logged-in form: hide the report, message center and account rows and use the
            // status bar instead of the action bar. The logged-in branch does not set those rows
            // back to VISIBLE. It relies on the freshly inflated layout, which holds because
            // onCreateView is the only caller.
            hasLoginLayout.setVisibility(View.GONE);
            unLoginLayout.setVisibility(View.VISIBLE);
            userLayout.setPadding(0, 0, 0, 0);
            reportLayout.setVisibility(View.GONE);
            messageCenterLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            // 动态设置头部
            actionBar.setVisibility(View.GONE);
            statusBar.setVisibility(View.VISIBLE);
            return;
        }
        hasLoginLayout.setVisibility(View.VISIBLE);
        unLoginLayout.setVisibility(View.GONE);
        actionBar.setVisibility(View.VISIBLE);
        statusBar.setVisibility(View.GONE);
        // 重置显示用户账号类型
        int accountType = AppApplication.getInstance().getUserInfoUsing().getAccountType();
        // Type 2 shows the phone number. Types 4, 5, 8 and 7 show the provider name from
        // login_3rd_qq, login_3rd_weibo, login_3rd_wechat and login_3rd_39. Any other type leaves
        // the text as it is.
        switch (accountType) {
            case 2:
                String phone = AppApplication.getInstance().getUserInfoUsing().getPhoneNum();
                // The TextView's current text is the format template, so the layout text must
                // contain one %s. For example, "Account: %s" becomes "Account: QQ". Formatting the
                // same view a second time would start from the already-filled text.
                userIdTextView.setText(String.format(userIdTextView.getText().toString(), phone));
                break;

            case 4:
                userIdTextView.setText(String.format(userIdTextView.getText().toString(), getString(R.string.login_3rd_qq)));
                break;

            case 5:
                userIdTextView.setText(String.format(userIdTextView.getText().toString(), getString(R.string.login_3rd_weibo)));
                break;

            case 8:
                userIdTextView.setText(String.format(userIdTextView.getText().toString(), getString(R.string.login_3rd_wechat)));
                break;

            case 7:
                userIdTextView.setText(String.format(userIdTextView.getText().toString(), getString(R.string.login_3rd_39)));
                break;

            default:
                break;
        }
    }

    /**
     * 显示我的报告的蒙版
     */
    private void showReportGuide() {
        // The highlight offset passes -10 dp as the first and third arguments. At density 3.0 that
        // is -30 px each.
        GuideView.GuideBuilder.newInstance(getActivity())
                .setTargetView(reportLayout)
                .setArrowPosition(GuideView.GuideArrowPosition.BOTTOM)
                .setHighlightShape(GuideView.GuideHighlightShape.RECTANGULAR)
                .setArrowImage(R.drawable.ic_guide_up_left_arrow)
                .setTipImage(R.drawable.ic_guide_my_report_tip)
                .setKnownImage(R.drawable.ic_guide_i_known)
                .setStyle(1)
                .setHighlightOffset(-CommonUtils.dpToPx(getActivity(), 10.0F), 0, -CommonUtils.dpToPx(getActivity(), 10.0F), 0)
                .setShowOnce()
                .build().show();
    }

    @Override
    public void onClick(View v) {
        // Each screen is reachable from both its image button and its row, so both ids share one
        // case.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.fragment_my_user_has_login:
            case R.id.fragment_my_user_id_ib:
                intent.setClass(getActivity(), PersonalInfoUI.class);
                break;

            case R.id.fragment_my_report_ib:
            case R.id.fragment_my_report_rl:
                reportNewTextView.setVisibility(View.GONE);
                intent.setClass(getActivity(), MyReportListUI.class);
                // Hide the mark at once and clear its flag before the screen opens, so
                // refreshNewMarks keeps it hidden on return.
                PreferenceUtils.putBoolean("key_appointment_state_changed_" +
                        AppApplication.getInstance().getUserInfoUsing().getUserId(), false);
                // 如果都不需要显示新标志，才把我的右上角的红点取消显示
                if (!PreferenceUtils.getBoolean("key_message_center_new_message"
                        + AppApplication.getInstance().getUserInfoUsing().getUserId(), false)) {
                    PreferenceUtils.putBoolean("flag_my_red_point" + AppApplication.getInstance().getUserInfoUsing().getUserId(), false);
                    HandlerRegistry.send(23);
                }
                break;

            case R.id.fragment_my_message_center_ib:
            case R.id.fragment_my_message_center_rl:
                messageCenterNewTextView.setVisibility(View.GONE);
                intent.setClass(getActivity(), MessageCenterUI.class);
                // Mirror of the report case: the red point is cleared only when the report flag is
                // also false.
                PreferenceUtils.putBoolean("key_message_center_new_message" + AppApplication.getInstance().getUserInfoUsing().getUserId(), false);
                // 如果都不需要显示新标志，才把我的右上角的红点取消显示
                if (!PreferenceUtils.getBoolean("key_appointment_state_changed_"
                        + AppApplication.getInstance().getUserInfoUsing().getUserId(), false)) {
                    PreferenceUtils.putBoolean("flag_my_red_point" + AppApplication.getInstance().getUserInfoUsing().getUserId(), false);
                    HandlerRegistry.send(23);
                }
                break;

            case R.id.fragment_my_account_ib:
            case R.id.fragment_my_account_rl:
                intent.setClass(getActivity(), AccountManageUI.class);
                break;

            case R.id.fragment_my_call_us_ib:
            case R.id.fragment_my_call_us_rl:
                intent.setClass(getActivity(), ContactUsUI.class);
                break;

            case R.id.fragment_my_setting_ib:
            case R.id.fragment_my_setting_rl:
                intent.setClass(getActivity(), SettingUI.class);
                break;

            case R.id.fragment_my_user_login_btn:
                // Login and register open the same screen. This extra is true for login and false
                // for register.
                intent.putExtra("key_is_login", true);
                intent.setClass(getActivity(), LoginMainUI.class);
                break;

            case R.id.fragment_my_user_register_btn:
                intent.putExtra("key_is_login", false);
                intent.setClass(getActivity(), LoginMainUI.class);
                break;

            case R.id.fragment_my_consult_online_ib:
            case R.id.fragment_my_consult_online_rl:
                intent.setClass(getActivity(), BrowserUI.class);
                intent.putExtra("title", getString(R.string.consult_online));
                // Built at click time, so it uses the phone number and user id of the user active
                // at that moment, together with the loggedIn value from onCreate.
                intent.putExtra("url_name", buildConsultUrl());
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logInfo(TAG, TAG+"->onCreate()");
        // Must run before onCreateView, because showLoginState(loggedIn) there reads this value.
        updateLoginState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logInfo(TAG, TAG+"->onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_my, container, false);

        // bindViews must come first, since showLoginState and setClickListeners both use the bound
        // fields.
        bindViews(rootView);
        showLoginState(loggedIn);
        setClickListeners();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logInfo(TAG, TAG+"->onHiddenChanged()->hidden:"+hidden);

        // 如果隐藏的状态为false，说明显示在前边，则显示相应的蒙版标签
        if (!hidden) {
            // Showing or hiding through a fragment transaction does not call onResume, so this
            // handles the guide when the tab becomes visible by switching.
            if (loggedIn) {
                // 如果已经登录，显示我的报告帮助蒙版
                showReportGuide();
            } else {
                // 如果未登录，显示登录注册说明蒙版
                showNoLoginGuide();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on every resume, so marks follow flags changed while another screen was in
        // front.
        refreshNewMarks();

        // Resume also fires for hidden tabs, so the guide is shown only when this tab is the
        // visible one.
        if (!isHidden()) { // 显示在前面的时候
            if (loggedIn) {
                showReportGuide();
            } else {
                showNoLoginGuide();
            }
        }

        logInfo(TAG, TAG+"->onResume()");
    }
}
