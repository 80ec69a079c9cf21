/*
 * Hosts three bottom tabs (0, 1, 2) as fragments tagged with the tab number in one container;
 * switchTab moves between them with hide, show and add transactions. Refresh requests come from
 * onNewIntent, from the message codes registered in postInitMessages and handled in onMessage, and
 * from new message-center messages. A refresh either rebuilds the visible tab's fragment at once
 * or only marks other tabs stale through appointFragmentStale and myFragmentStale, which makes
 * switchTab recreate them on the next visit. Red-dot visibility is mirrored in PreferenceUtils
 * keys made of a flag name plus the current user id. After setup, afterPermissionCheck opens the
 * starting tab, replays a missed doctor call and runs the notification and upgrade checks;
 * onDestroy kills the whole process.
 */
package cn.velmeria.doctor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import c.a.a.prefs.PreferenceUtils;
import app.common.CommonUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.BaseFragment;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.customview.GuideView;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.fragment.AppointFragment;
import cn.velmeria.doctor.fragment.HomePageFragment;
import cn.velmeria.doctor.fragment.MyFragment;
import cn.velmeria.doctor.manager.AppointmentActionManager;
import cn.velmeria.doctor.manager.LocalNotificationManager;
import cn.velmeria.doctor.manager.MessageCenterManagerImpl;
import cn.velmeria.doctor.manager.VersionChangeListener;
import cn.velmeria.doctor.manager.VersionManager;
import cn.velmeria.doctorlibrary.util.note.NotificationUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainUI extends BaseActivity
    implements
        View.OnClickListener,
        MessageCenterManagerImpl.OnNewMessageCallback,
        VersionChangeListener,
        EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {
    private final String TAG = MainUI.class.getSimpleName();

    /**
     * The key is the canonical class name with the suffix appended directly, e.g.
     * "cn.velmeria.doctor.ui.MainUIextra_data_tab_type".
     */
    public static final String EXTRA_TAB_TYPE = MainUI.class.getCanonicalName() + "extra_data_tab_type";
    /**
     * Built the same way as EXTRA_TAB_TYPE. onNewIntent reads it: 0 switches tab, 1 refreshes,
     * switches and hides both red dots, 2 refreshes and opens BrowserUI.
     */
    public static final String EXTRA_OPTION_TYPE = MainUI.class.getCanonicalName() + "extra_data_option_type";

    private Button homePageBtn;
    private Button appointBtn;
    private Button myBtn;

    private ImageView appointRedPoint;
    private ImageView myRedPoint;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * The fragment currently on screen; it is hidden at the start of every switch or rebuild
     * transaction.
     */
    private BaseFragment currentFragment;

    /**
     * -1 means no tab is shown yet, so the first switchTab(initialTab) never takes the same-tab
     * early return.
     */
    private int currentTab = -1;
    // 启动时的默认tab
    private int initialTab = 0;

    /**
     * Set when a refresh happens while tab 1 is not visible; switchTab(1) then replaces the cached
     * fragment with a new one and clears the flag. myFragmentStale does the same for tab 2.
     */
    private boolean appointFragmentStale = false;
    private boolean myFragmentStale = false;

    /**
     * Set when the user opens the notification settings; onResume runs checkUpgrade once on return
     * and clears it.
     */
    private boolean pendingUpgradeCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppointmentActionManager.getInstance().checkUpdate();

        // This callback and the version listener are removed again in onDestroy.
        AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).addOnNewMessageCallback(this);
        AppApplication.getInstance().getUserManager().regVersionChangeListener(this);
        setContentView(R.layout.activity_main_tab);
        // Views must exist before initTabFromIntent sets myBtn's text and before
        // requestPermissions reaches switchTab and updateTabStyle.
        initViews();
        initTabFromIntent();

        postInitMessages();

        initListeners();
        requestPermissions();
    }

    private void postInitMessages() {

        // Each registered code has a matching case in onMessage.
        registerMessage(6);
        registerMessage(22);
        registerMessage(23);
        registerMessage(8);
        registerMessage(24);
        registerMessage(32);
    }

    /**
     * Reached from requestPermissions during onCreate and from both EasyPermissions result
     * callbacks, so it may run more than once. A repeated switchTab to the same tab does nothing,
     * and checkDoctorCall clears its flag after the first replay.
     */
    void afterPermissionCheck() {
        switchTab(initialTab);
        checkDoctorCall();
        checkNotificationPermission();
    }

    private void checkNotificationPermission() {
        // The dialog can't be cancelled, so one of the two buttons must be pressed. Both lead to
        // the upgrade check: cancel runs it now, and confirm defers it to onResume through
        // pendingUpgradeCheck.
        if (!NotificationUtil.isPermissionOpen(getSelf())) {
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(getSelf());
            builder.title(R.string.note_permission_title);
            builder.message(R.string.note_permission_msg);
            builder.negativeButton(R.string.note_permission_cancel, () -> checkUpgrade());
            builder.positiveButton(R.string.note_permission_confirm, () -> {
                pendingUpgradeCheck = true;
                NotificationUtil.openPermissionSetting(getSelf());
            });
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } else {
            checkUpgrade();
        }
    }

    private void checkUpgrade() {
        // Both branches call upgrade(this). A version below the limit or below the latest triggers
        // it; at or above the latest nothing happens. For example, current 5 with limit 3 and
        // latest 7 takes the second branch.
        int currentVersion = VersionManager.getInstance().getCurentClientVersion();
        if (currentVersion < VersionManager.getClientVersionLimit()) {
            VersionManager.getInstance().upgrade(this);
        } else if (currentVersion < VersionManager.getClientVersionLatest()) {
            VersionManager.getInstance().upgrade(this);
        }
    }

    private void checkDoctorCall() {

        logInfo(TAG, "judgeDoctorCall()");
        if (!AppApplication.getInstance().hasMissedDoctorCall()) {
            return;
        }
        // The flag is cleared before VideoCallUI starts, so a later onNewIntent or permission
        // callback doesn't open the call screen a second time.
        AppApplication.getInstance().setMissedDoctorCall(false);
        Intent intent = new Intent(this, VideoCallUI.class);
        intent.putExtra(VideoCallUI.KEY_PAGE_TYPE, 1);
        // Only doctor calls (103) are kept for a missed call; the call screen picks its tip by type.
        intent.putExtra(VideoCallUI.KEY_DOCTOR_CALL_TYPE, 103);

        long callTime = AppApplication.getInstance().getMissedCallTime();
        intent.putExtra(VideoCallUI.KEY_CALL_TIME, callTime);

        // Falls back to "0" when no offline-call appointment or doctor id was stored.
        String appointmentId = PreferenceUtils.getString("key_offline_call_appointment", "0");
        intent.putExtra(VideoCallUI.KEY_CALL_APPOINTMENT_ID, appointmentId);

        String doctorId = PreferenceUtils.getString("key_offline_call_doctor", "0");
        intent.putExtra(VideoCallUI.KEY_CALL_DOCTOR_ID, doctorId);

        startActivity(intent);
    }

    /**
     * Tabs 1 and 2 get their own fragment types; 0 and any other value get a HomePageFragment.
     */
    private BaseFragment createFragment(int tabType) {

        logInfo(TAG, "createFragment()");

        BaseFragment fragment;
        if (tabType == 0) { // 首页
            fragment = new HomePageFragment();
        }
        else if (tabType == 1) { // 预约
            fragment = new AppointFragment();
        }
        else if (tabType == 2) { // 我的
            fragment = new MyFragment();
        }
        else {
            fragment = new HomePageFragment();
        }

        return fragment;
    }

    private void initTabFromIntent() {
        // Defaults to tab 0 when the extra is missing. The value is only stored here;
        // afterPermissionCheck opens the tab later.
        initialTab = getIntent().getIntExtra(EXTRA_TAB_TYPE, 0);
        updateMyTabText();
    }

    private void updateMessageTipState() {

        logInfo(TAG, "initMessageTipState->是否显示页面红点" + PreferenceUtils.getBoolean("flag_my_red_point" +
            AppApplication
                .getInstance().getUserInfoUsing().getUserId(), false));
        // The key is the flag name plus the user id, so user 42 reads "flag_my_red_point42". This
        // runs on every onResume, so the dot follows the stored flag.
        if (PreferenceUtils.getBoolean("flag_my_red_point" + AppApplication.getInstance().getUserInfoUsing().getUserId(),
            false)) {
            myRedPoint.setVisibility(View.VISIBLE);
        } else {
            myRedPoint.setVisibility(View.GONE);
        }
    }

    private void initViews() {

        homePageBtn = (Button) findViewById(R.id.activity_main_homepage_btn);
        appointBtn = (Button) findViewById(R.id.activity_main_appoint_btn);
        myBtn = (Button) findViewById(R.id.activity_main_my_btn);

        appointRedPoint = (ImageView) findViewById(R.id.activity_main_appoint_new_msg_iv);
        myRedPoint = (ImageView) findViewById(R.id.activity_main_my_new_msg_iv);

        // This only turns the appointment dot on; nothing here hides it.
        if (PreferenceUtils.getBoolean("flag_appoint_red_point" + AppApplication.getInstance().getUserInfoUsing()
            .getUserId(), false)) {
            appointRedPoint.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The selected tab gets its pressed icon and color_2299c1, the other two get normal icons and
     * color_58c5ea. setBounds to the minimum size is required because setCompoundDrawables uses
     * each drawable's existing bounds.
     */
    private void updateTabStyle(int tabType) {
        Drawable drawable1 = null, drawable2 = null, drawable3 = null;
        int textColor1 = 0, textColor2 = 0, textColor3 = 0;
        switch (tabType) {
            case 0:
                drawable1 = getResources().getDrawable(R.drawable.ic_home_bottom_home_pressed);
                drawable2 = getResources().getDrawable(R.drawable.ic_home_bottom_appoint_normal);
                drawable3 = getResources().getDrawable(R.drawable.ic_home_bottom_my_normal);
                textColor1 = getResources().getColor(R.color.color_2299c1);
                textColor2 = textColor3 = getResources().getColor(R.color.color_58c5ea);
                break;
            case 1:
                drawable1 = getResources().getDrawable(R.drawable.ic_home_bottom_home_normal);
                drawable2 = getResources().getDrawable(R.drawable.ic_home_bottom_appoint_pressed);
                drawable3 = getResources().getDrawable(R.drawable.ic_home_bottom_my_normal);
                textColor1 = textColor3 = getResources().getColor(R.color.color_58c5ea);
                textColor2 = getResources().getColor(R.color.color_2299c1);
                break;
            case 2:
                drawable1 = getResources().getDrawable(R.drawable.ic_home_bottom_home_normal);
                drawable2 = getResources().getDrawable(R.drawable.ic_home_bottom_appoint_normal);
                drawable3 = getResources().getDrawable(R.drawable.ic_home_bottom_my_pressed);
                textColor1 = textColor2 = getResources().getColor(R.color.color_58c5ea);
                textColor3 = getResources().getColor(R.color.color_2299c1);
                break;

        }

        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        homePageBtn.setCompoundDrawables(null, drawable1, null, null);
        homePageBtn.setTextColor(textColor1);

        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        appointBtn.setCompoundDrawables(null, drawable2, null, null);
        appointBtn.setTextColor(textColor2);

        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
        myBtn.setCompoundDrawables(null, drawable3, null, null);
        myBtn.setTextColor(textColor3);
    }

    /**
     * 刷新fragment
     */
    private void refreshFragment() {
        logInfo(TAG, "refreshFragment()刷新");
        // On the home tab, tabs 1 and 2 are only marked stale and nothing is rebuilt. On tab 1 or
        // 2, the other non-home tab is marked stale and the visible one is rebuilt below. The home
        // tab is never marked stale.
        if (currentTab == 0) {
            appointFragmentStale = true;
            myFragmentStale = true;
            return;
        }
        else if (currentTab == 1) {
            myFragmentStale = true;
        }
        else if (currentTab == 2) {
            appointFragmentStale = true;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // The cached fragment is looked up by its tag (the tab number as a string), removed, and
        // replaced in the same transaction by a new one under the same tag.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(
            currentTab + "");
        transaction.remove(fragment);
        fragment = createFragment(currentTab);
        transaction.add(R.id.activity_main_page_rl, fragment, currentTab + "");
        currentFragment = fragment;
        // commitAllowingStateLoss lets this run after the activity state has been saved, for
        // example when a message arrives while paused; such a commit can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void refreshFragment(int messageType) {

        logInfo(TAG, "refreshFragment()->tab类型->" + messageType);

        // If messageType is not the visible tab, tab 1 or 2 is only marked stale and other values
        // are dropped; if it is the visible tab, that tab is rebuilt. A message for tab 2 while
        // tab 1 shows only sets myFragmentStale.
        if (currentTab != messageType) {
            if (messageType == 1) {
                appointFragmentStale = true;

            }
            else if (messageType == 2) {
                myFragmentStale = true;
            }

            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(
            currentTab + "");
        transaction.remove(fragment);
        fragment = createFragment(currentTab);
        transaction.add(R.id.activity_main_page_rl, fragment, currentTab + "");
        currentFragment = fragment;
        transaction.commitAllowingStateLoss();
    }

    private void initListeners() {
        homePageBtn.setOnClickListener(this);
        appointBtn.setOnClickListener(this);
        myBtn.setOnClickListener(this);
    }

    private void updateMyTabText() {
        // Visitors see the login label on the third tab instead of the "my" label.
        if (AppApplication.getInstance().getUserInfoUsing().isVisitor()) {
            myBtn.setText(getString(R.string.login_msg_login));
        }
        else {
            myBtn.setText(getString(R.string.home_my));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_homepage_btn:
                switchTab(0);
                break;
            case R.id.activity_main_appoint_btn:
                // Tapping a tab clears its stored red-dot flag as well as the visible dot.
                PreferenceUtils.putBoolean("flag_appoint_red_point" + AppApplication.getInstance().getUserInfoUsing()
                    .getUserId(), false);
                appointRedPoint.setVisibility(View.GONE);
                switchTab(1);
                break;
            case R.id.activity_main_my_btn:
                PreferenceUtils.putBoolean("flag_my_red_point" + AppApplication.getInstance().getUserInfoUsing()
                    .getUserId(), false);
                myRedPoint.setVisibility(View.GONE);
                switchTab(2);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        logInfo(TAG, "onNewIntent()");
        // A true extra keyed by Process's canonical class name closes the activity before any tab
        // handling.
        if (intent.getBooleanExtra(Process.class.getCanonicalName(), false)) {
            finish();
            return;
        }
        int optionType = intent.getIntExtra(EXTRA_OPTION_TYPE, 0);
        int newTabType = intent.getIntExtra(EXTRA_TAB_TYPE, 0);
        updateMyTabText();

        // Refreshing runs before switchTab so that a newly stale tab is recreated when it is
        // opened.
        if (optionType == 0) {
            switchTab(newTabType);
        }
        else if (optionType == 1) {
            refreshFragment();
            switchTab(newTabType);
            appointRedPoint.setVisibility(View.GONE);
            myRedPoint.setVisibility(View.GONE);
        }
        else if (optionType == 2) {
            refreshFragment();
            BrowserUI.startWithDoctor(getSelf(), 0, 0);
        }

        // Runs for every new intent, whatever the option type.
        checkDoctorCall();

        super.onNewIntent(intent);
    }

    private void switchTab(int newTabType) {

        logInfo(TAG, "switchFragment()将切换的TAB：" + newTabType);

        // Switching to the tab already shown does nothing, so the style and fragments are left
        // alone.
        if (currentTab == newTabType) {
            return;
        }

        updateTabStyle(newTabType);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        BaseFragment newFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(
            newTabType + "");

        // A tab not found by its tag gets a new fragment. A stale tab's fragment is removed and
        // replaced in the same transaction as the switch.
        if (newFragment == null) {
            newFragment = createFragment(newTabType);
        }
        if ((newTabType == 1)) {
            if (appointFragmentStale) {
                transaction.remove(newFragment);
                newFragment = createFragment(newTabType);
                appointFragmentStale = false;
            }
        }

        if ((newTabType == 2)) {
            if (myFragmentStale) {
                transaction.remove(newFragment);
                newFragment = createFragment(newTabType);
                myFragmentStale = false;
            }
        }
        currentTab = newTabType;
        currentFragment = newFragment;

        // A cached fragment is only shown again, so its state survives tab switches unless it was
        // marked stale; a new one is added under tag newTabType.
        if (newFragment.isAdded()) {
            transaction.show(newFragment);
        }
        else {
            transaction.add(R.id.activity_main_page_rl, newFragment, newTabType + "");
        }

        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After super.onDestroy, notifications are cancelled and both listeners are removed.
        // Killing the process then ends every component running in it.
        AppApplication.getInstance().getManager(LocalNotificationManager.class).cancleAllNotification();
        AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).removeOnNewMessageCallback(this);
        AppApplication.getInstance().getUserManager().unRegVersionChangeListener(this);

        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curTime = System.currentTimeMillis();
            // Two back presses within 800 ms close the activity. Presses at 1000 and 1500 ms
            // finish; presses at 1000 and 1900 ms show the toast twice, because only a toasted
            // press updates lastBackPressTime and consumes the event.
            if ((curTime - lastBackPressTime) > 800) {
                showToast(R.string.press_again_back_home);
                lastBackPressTime = curTime;
                return true;
            }
            else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onNewVersion() {

    }

    @Override
    public void onVersionLimited() {
        // A version-limit notice runs the same upgrade check as startup.
        checkUpgrade();
    }

    @Override
    public void onNewMessage(List<BaseMessageInfo> messages) {
        // While the message center is closed, new messages light the tab-2 dot and refresh tab 2.
        // This dot is not written to preferences, so the next onResume sets it from the stored
        // flag.
        if (!AppApplication.getInstance().isMessageCenterOpen()) {
            myRedPoint.setVisibility(View.VISIBLE);
            refreshFragment(2);
            logInfo(TAG, "onNewMessage->被调用");
        }

    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);

        logInfo(TAG, "handleMessage()->消息类型：" + message.what);

        switch (message.what) {
            case 6:

                logInfo(TAG, "handleMessage()->预约状态：" + message.arg1);

                // The appointment dot and its flag are always set; arg1 decides the scope. 14 also
                // lights and stores the tab-2 dot and runs the tab-wide refreshFragment(); any
                // other value refreshes only tab 1.
                appointRedPoint.setVisibility(View.VISIBLE);
                PreferenceUtils.putBoolean("flag_appoint_red_point" + AppApplication.getInstance().getUserInfoUsing()
                    .getUserId(), true);

                // 预约内容有变化，刷新标志
                PreferenceUtils.putBoolean("flag_refresh_appointment", true);
                if (message.arg1 == 14) {
                    myRedPoint.setVisibility(View.VISIBLE);
                    PreferenceUtils.putBoolean("flag_my_red_point" + AppApplication.getInstance().getUserInfoUsing()
                        .getUserId(), true);
                    refreshFragment();
                }
                else {
                    refreshFragment(1);
                }
                break;
            case 24:
                // Opens tab 1 directly without changing any dot.
                switchTab(1);
                break;

            case 22:
                PreferenceUtils.putBoolean("flag_appoint_red_point" + AppApplication.getInstance().getUserInfoUsing()
                    .getUserId(), false);
                appointRedPoint.setVisibility(View.GONE);
                break;
            case 23:
                // Hides the dot without clearing its stored flag, so updateMessageTipState can
                // show it again on the next onResume.
                myRedPoint.setVisibility(View.GONE);
                break;
            case 8:
                // The tab label is recomputed before the tabs are refreshed.
                updateMyTabText();
                refreshFragment();
                break;
            case 32:
                showMyGuide();
                break;
            default:
                break;
        }
    }

    private void showMyGuide() {
        // The guides are chained: moving on from the tab-2 guide through OnNextListener opens the
        // tab-1 guide. The offsets are given in dp and converted by dpToPx.
        GuideView.OnNextListener listener = new GuideView.OnNextListener() {
            @Override
            public void onNext() {
                showAppointGuide();
            }
        };

        GuideView.GuideBuilder.newInstance(this).setTargetView(myBtn).setArrowPosition(
            GuideView.GuideArrowPosition.LEFT_TOP).setHighlightShape(GuideView.GuideHighlightShape.CIRCULAR).setArrowImage(
            R.drawable
                .ic_guide_down_up_right_arrow).setTipImage(R.drawable.ic_guide_home_tip_2).setKnownImage(
            R.drawable
                .ic_guide_i_known).setOffset(CommonUtils.dpToPx(this, -20.0F), 0).setOnNextListener(listener)
                    .enableMask().build().show();
    }

    private void showAppointGuide() {
        GuideView.GuideBuilder.newInstance(this).setTargetView(appointBtn).setArrowPosition(
            GuideView.GuideArrowPosition.TOP).setHighlightShape(GuideView.GuideHighlightShape.CIRCULAR).setArrowImage(
            R.drawable
                .ic_guide_down_left_right_arrow).setTipImage(R.drawable.ic_guide_home_tip_3).setKnownImage(
            R.drawable
                .ic_guide_i_known).setOffset(CommonUtils.dpToPx(this, 40.0F), 0).enableMask().build().show();
    }

    @Override
    protected void onResume() {
        logInfo(TAG, "onResume()");
        updateMessageTipState();
        // Consumes the deferred upgrade check once, when the user comes back from the notification
        // settings.
        if (pendingUpgradeCheck) {
            pendingUpgradeCheck = false;
            checkUpgrade();
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes results to EasyPermissions, which reports back through onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //调用传达内容做处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void requestPermissions() {
        // No permission request is made here; it goes straight to afterPermissionCheck.
        afterPermissionCheck();
    }

    /**
     * Both onPermissionsDenied and onPermissionsGranted continue with afterPermissionCheck.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        afterPermissionCheck();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        afterPermissionCheck();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }
}
