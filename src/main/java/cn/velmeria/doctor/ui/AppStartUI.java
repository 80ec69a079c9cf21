/*
 * Runs the start screen: it gets the user's agreement to the user note on first launch, starts the
 * SDKs and services, and then moves on to the guide or main screen once the application reports it
 * is ready. onCreate marks the app as initializing and either calls initSdks directly or shows the
 * note dialog, whose agree paths also end in initSdks. When an AppStartEvent arrives,
 * startAppWithDelay waits two seconds, then waitForAppInit polls readiness on a background thread,
 * navigates, clears the initializing flag and finishes.
 */
package cn.velmeria.doctor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import c.a.a.prefs.PreferenceUtils;
import app.image.ImageLoader2;
import app.device.Logger2;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.AppService;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.dialog.UserNoteDialog;
import cn.velmeria.doctor.entity.event.AppStartEvent;
import cn.velmeria.doctor.manager.VersionManager;
import cn.velmeria.doctor.volley.VolleyManager;
import c.a.a.prefs.SPUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 欢迎界面
 *
 */
public class AppStartUI extends BaseActivity {

    public static final String TAG = AppStartUI.class.getSimpleName();

    /**
     * 阅前须知Dialog
     */
    private UserNoteDialog userNoteDialog;

    /**
     * 延迟启动app
     */
    private void startAppWithDelay() {
        // When the system only brought an existing task to the front, this instance is closed at
        // once and does not start a second navigation.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        resetLoadingState();
        // The 2000 ms delay keeps the start screen visible for at least two seconds before the
        // readiness polling begins.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                waitForAppInit();
            }
        }, 2000);
    }

    /**
     * 更新加载容器状态
     */
    private void resetLoadingState() {
        setLoadingState(false);
    }

    /**
     * 启动中显示加载圈
     */
    private void setLoadingState(boolean loading) {
        findViewById(R.id.activity_main_loading_pb).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据引导页版本判断，跳转到目标界面
     *
     */
    private void navigateToNextPage() {
        // A stored guide version that differs from the current client version sends the user to
        // the guide, for example on first install, where the default -1 is compared and the guide
        // is shown. Once the two values match, MainUI opens directly.
        if (PreferenceUtils.getInt("key_guide_page_current_version", -1) != VersionManager.getInstance().getCurentClientVersion()) {
            startActivity(new Intent(this, GuidePageUI.class));
        } else {
            startActivity(new Intent(this, MainUI.class));
        }
    }

    /**
     * 初始化SDK
     */
    private void initSdks() {
        // The flag is saved before anything else starts, so every later launch takes the direct
        // initSdks branch in onCreate. This includes an agreement given through the exit dialog.
        SPUtils.getInstance().put("_KEY_USER_NOTE_SHOW_",true);
        // Bugly初始化
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        AppApplication.getInstance().initManagers();
        VolleyManager.init(AppApplication.getInstance());
        ImageLoader2.getInstance().init(AppApplication.getInstance());
        startAppService();
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick agree, which runs initSdks, or exit,
     * which closes the screen.
     */
    private void showExitDialog() {
        final CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(getSelf());
        builder.message(R.string.user_note_final_message);
        builder.positiveButton(R.string.user_note_agree, this::initSdks);
        builder.negativeButton(R.string.user_note_exit, this::finish);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 显示用户协议弹窗
     */
    private void showUserNoteDialog() {
        userNoteDialog = UserNoteDialog.newInstance();
        userNoteDialog.setListener(new UserNoteDialog.OnUserNoteActionListener() {
            @Override
            public void onDisagree() {
                showExitDialog();
            }

            @Override
            public void onAgree() {
                initSdks();
            }

            @Override
            public void onLinkClick(String url) {
                BrowserUI.start(getSelf(), "", url);
            }
        });
        userNoteDialog.show(getSupportFragmentManager(), "UserNoteDialog");
    }

    /**
     * 等待应用启动完成
     */
    private void waitForAppInit() {
        new Thread() {
            @Override
            public void run() {
                int timeToWaitSeconds = 10;
                // The loop polls at most 10 times with a one-second sleep each time, so it gives
                // up after about 10 seconds. An interrupted sleep is logged and still uses up one
                // attempt.
                while (timeToWaitSeconds > 0 && !AppApplication.getInstance().isReady()) {
                    long startTime = System.currentTimeMillis();
                    timeToWaitSeconds--;
                    try {
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    long durationTime = System.currentTimeMillis() - startTime;
                    Logger2.log(TAG, "duration:" + durationTime);
                }
                // After a timeout, neither the user info load nor the navigation runs, and the
                // screen simply finishes.
                if (AppApplication.getInstance().isReady()) {
                    Logger2.log(TAG, "App is started!");
                    AppApplication.getInstance().getUserInfoUsing();
                    navigateToNextPage();
                    // Initializing was set in onCreate and is cleared only after navigation. On
                    // timeout it is left set.
                    AppApplication.getInstance().setInitializing(false);
                }
                // The screen finishes on both the ready path and the timeout path, so it never
                // stays behind the next page.
                finish();
            }
        }.start();
    }

    /**
     * 开启AppService
     */
    private void startAppService() {
        AppService.enqueueWork(AppApplication.getInstance(), new Intent());
        AppService.loadUserInfo(AppApplication.getInstance());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppServerStart(AppStartEvent event) {
        startAppWithDelay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app counts as initializing for as long as the start screen is active, until waitForAppInit
        // navigates away.
        AppApplication.getInstance().setInitializing(true);
        // Registering before initSdks can run means an AppStartEvent produced during or after SDK
        // startup finds this subscriber.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The stored flag is true only after an earlier agreement, so first-time users see the
        // note dialog and the SDKs are not started until they agree.
        if (SPUtils.getInstance().getBoolean("_KEY_USER_NOTE_SHOW_")) {
            initSdks();
        } else {
            showUserNoteDialog();
        }
    }
}
