/*
 * Provides shared behaviour for the app's activities. It tracks destroyed, finished and resumed
 * flags, and owns a CallbackHandler that passes registered messages to onMessage until the
 * activity is destroyed. onResume shows the kick-off dialog once when a stored preference flag is
 * set. On Android 8.0 a reflection check for translucent themes resets the orientation in onCreate
 * and blocks orientation requests. Each ACTION_DOWN outside the EditTexts collected in onStart
 * hides the soft keyboard. The class also plays slide animations on startActivity and onDestroy,
 * cancels Volley requests on stop and destroy, and offers toast and "suicide" broadcast helpers.
 */
package cn.velmeria.doctor.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import c.a.a.prefs.PreferenceUtils;
import app.common.CommonUtils;
import app.mainthread.CallbackHandler;
import app.device.Logger2;
import app.device.DensityUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.dialog.KickOffDialog;
import cn.velmeria.doctor.manager.ShareManager;
import cn.velmeria.doctor.ui.BrowserUI;
import cn.velmeria.doctor.util.anim.ActivityAnimUtils;
import cn.velmeria.doctor.volley.VolleyManager;

import ui.statusbar.tint.StatusBarTint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * 基Activity
 *
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Taken from the runtime class, so it names the subclass rather than BaseActivity.
     */
    private final String className = getClass().getSimpleName();

    private boolean destroyed = false;
    private boolean finished = false;

    /**
     * 本页面是否响应被挤下线的提示
     */
    private boolean isKickoffEnable = true;

    /**
     * 页面是否启用分享
     */
    private boolean isShareEnabled;

    private ShareManager shareManager;

    /**
     * Messages arriving after onDestroy are dropped by the destroyed check. onDestroy also clears
     * the listener and unregisters all message types.
     */
    protected CallbackHandler handler = new CallbackHandler(new CallbackHandler.Listener() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            getSelf();
            onMessage(msg);
        }
    });

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isShareEnabled() {
        return isShareEnabled;
    }

    public ShareManager getShareManager() {
        return shareManager;
    }

    private void setShareManager(ShareManager shareManager) {
        this.shareManager = shareManager;
    }

    public String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    protected StatusBarTint statusBar;

    /**
     * Created at most once by registerSuicideReceiver and unregistered in onDestroy only when it
     * exists.
     */
    private BroadcastReceiver receiver;

    /**
     * Rebuilt on every onStart from the decor view. EditTexts added after onStart are not checked
     * until the next start.
     */
    private Set<EditText> editTexts;


    /**
     * Touch-down position, recorded in onTouchEvent and compared on ACTION_UP.
     */
    private float tx;
    private float ty;
    private Toast toast;

    private boolean isFling = false;


    protected BaseActivity getSelf() {
        return this;
    }


    /**
     * Returns true when less than 500 ms have passed since the last accepted click. The time is
     * updated only when the click is accepted. For example, clicks at 0, 300 and 600 ms give
     * false, true, false, because 300 is measured from 0 and 600 is measured from 0 too. If the
     * clock has moved backwards, the stored time is reset and false is returned.
     */
    public synchronized boolean isRapidClick() {

        boolean flag;
        long curClickTime = System.currentTimeMillis();
        // 上次点击时间晚于当前时间时，强制返回false
        if (lastClickTime > curClickTime) {
            lastClickTime = curClickTime;
            return false;
        }
        if ((curClickTime - lastClickTime) < 500) {
            flag = true;
        } else {
            flag = false;
            lastClickTime = curClickTime;
        }
        return flag;
    }

    /**
     * Starts at 0, so the first call is measured against the epoch and returns false.
     */
    private long lastClickTime;

    private boolean resumed;

    public boolean isActivityResumed() {
        return resumed;
    }

    public void logInfo(String msg) {
        Logger2.info(getClass().getSimpleName(), msg);
    }

    public void logInfo(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public void logDebug(String msg) {
        Logger2.debug(getClass().getSimpleName(), msg);
    }

    public void logError(String msg) {
        Logger2.error(getClass().getSimpleName(), msg);
    }

    public void logError(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public void onClickTopBar(View v) {
        Intent intent = new Intent(this, BrowserUI.class);
        intent.putExtra("title", getString(R.string.server_process));
        // Opens the in-app browser on the service-flow URL from ServerConfig, titled with the
        // server_process string.
        intent.putExtra("url_name", ServerConfig.serviceFlowUrl);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackClick(View v) {
        finish();
    }

    /**
     * Messages with this what value are delivered to onMessage until the activity is destroyed.
     */
    public void registerMessage(int what) {
        handler.register(what);
    }

    /**
     * 当前主题是否为透明或浮动窗口
     */
    private boolean isTranslucent() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array and calls the hidden
            // ActivityInfo.isTranslucentOrFloating by reflection. Any exception, including a
            // missing field or method, is caught and gives false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // Recycled in the inner finally so the TypedArray is released even when the
                // reflective call throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 将当前activity的屏幕方向重置为未指定
     *
     * @return 是否修改成功
     */
    private boolean unlockOrientation() {
        try {
            // Writes the hidden mActivityInfo field directly, because setRequestedOrientation is
            // blocked for translucent themes on 8.0. Returns false if the field cannot be read.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.logI("BaseActivity", className + "#onCreate");
        //修复尝试解决Only fullscreen activities can request orientation报错导致app崩溃的问题。
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) {
                unlockOrientation();
            }
        }
        // Lifecycle flags are reset after the platform onCreate, ready for the subclass code that
        // follows.
        super.onCreate(savedInstanceState);
        destroyed = false;
        finished = false;
        if (isShareEnabled()) {
            setShareManager(new ShareManager(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy and before the handler is cleared.
        VolleyManager.cancelAll(null);
        super.onDestroy();
        // Set before clearing the handler, so any callback racing with teardown already sees the
        // activity as destroyed.
        destroyed = true;
        handler.unregisterAll();
        handler.setListener(null);
        // Unregistered only when registerSuicideReceiver created a receiver, since unregistering
        // an unknown receiver throws.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        getSelf();
        ActivityAnimUtils.playSlideOutAnim(this);
        logInfo(getSimpleClassName(), "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        logInfo(getSimpleClassName(), "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logInfo(getSimpleClassName(), "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The flag is cleared only by an activity that allows kick-off. An activity with kick-off
        // disabled leaves it set for the next enabled activity that resumes.
        if (PreferenceUtils.getBoolean("flag_background_kickoff", false) && isKickoffEnable) {
            PreferenceUtils.putBoolean("flag_background_kickoff", false);
            Intent intent = new Intent(this, KickOffDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        logInfo(getSimpleClassName(), "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh set each start, so EditTexts from an earlier layout are not kept.
        editTexts = new HashSet<>();
        collectEditTexts(getWindow().getDecorView());
        logInfo(getSimpleClassName(), "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        // Cancels requests tagged with this activity's simple class name, the same name used for
        // logging.
        VolleyManager.cancelAll(getSimpleClassName());
        logInfo(getSimpleClassName(), "onStop");
    }

    /**
     * Only the View-based setContentView overloads call initStatusBar; the layout-resource
     * overload is not overridden here.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initStatusBar();
    }

    /**
     * On API 26, orientation requests from translucent activities are silently ignored. On every
     * other version they pass through.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //fix android8.0系统透明主题的activity不能设置方向的问题
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (!isTranslucent()) {
                super.setRequestedOrientation(requestedOrientation);
            }
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initStatusBar();
    }

    /**
     * 设置沉浸式状态栏
     */
    protected void initStatusBar() {
        // Builds a new tint on each call, so each setContentView replaces the previous statusBar
        // object.
        statusBar = new StatusBarTint(this);
        statusBar.setStatusBarTintEnabled(true);
        statusBar.setStatusBarTintColor(getResources().getColor(R.color.color_32b2c9));
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity start from a subclass plays the slide-in animation after the platform
        // call.
        super.startActivity(intent);
        getSelf();
        ActivityAnimUtils.playSlideInAnim(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish, so isFinished stays false until finish has been called.
        finished = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives only touches no child view consumed. Returning true on ACTION_DOWN makes the
        // later MOVE and UP events arrive here too.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tx = event.getX();
                ty = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                float dy = Math.abs(event.getY() - ty);
                // A rightward swipe counts when it moves more than 10% of the screen width and
                // less than 10% of the height. On a 1080x1920 screen that means dx > 108 px and dy
                // < 192 px. The activity then finishes only if isFling is true.
                if (dy < DensityUtil.getScreenHeight() * 0.1F
                        && Math.abs(event.getX() - tx) > DensityUtil.getScreenWidth() * 0.1F
                        && event.getX() - tx > 0) {
                    if (isFling)
                        finish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Depth-first walk that stops descending at an EditText, so EditTexts nested inside another
     * EditText are not visited.
     */
    private void collectEditTexts(View root) {
        if (root instanceof EditText) {
            editTexts.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            ViewGroup pv = (ViewGroup) root;
            for (int i = 0; i < pv.getChildCount(); i++) {
                collectEditTexts(pv.getChildAt(i));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, each collected EditText's on-screen bounds are tested. If none
        // contains the touch point, the soft keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean hit = false;
            for (EditText each : editTexts) {
                Rect rect = new Rect();
                int[] _tmp = new int[2];
                each.getLocationOnScreen(_tmp);
                rect.set(_tmp[0], _tmp[1], _tmp[0] + each.getWidth(), _tmp[1] + each.getHeight());
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                CommonUtils.hideSoftKeyboard(this);
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Default hook for messages registered through registerMessage; subclasses override it.
     */
    public void onMessage(Message msg) {
        //  do nothing
    }

    public void showToast(int resId) {
        showToast(getResources().getString(resId));
    }

    public void showToast(CharSequence msg) {
        // Cancels the previous toast so only the newest message shows. The application context
        // keeps the toast independent of this activity.
        cancelToast();
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Registers at most once per activity. On a "suicide" broadcast, the activity finishes itself.
     */
    public void registerSuicideReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("suicide")) {
                        finish();
                    }
                }
            };
            registerReceiver(receiver, new IntentFilter("suicide"));
        }
    }

    /**
     * Finishes every live activity that has called registerSuicideReceiver, including the sender
     * when it has registered.
     */
    public void sendSuicideBroadcast() {
        Intent intent = new Intent("suicide");
        sendBroadcast(intent);
    }

    public CallbackHandler getHandler() {
        return handler;
    }

    /**
     * 设置当前activity是否可以被挤下线
     *
     * @param enable 当前activity是否允许被挤下
     */
    public void setEnableKickoff(boolean enable) {
        this.isKickoffEnable = enable;
    }

    /**
     * 设置activity是否启用分享
     *
     * @param isShareEnabled activity是否启用分享
     */
    public void setShareEnabled(boolean isShareEnabled) {
        this.isShareEnabled = isShareEnabled;
    }


    /**
     * Same lookup as AppApplication.getManager, so it returns null before initManagers has run.
     */
    public <V> V getManager(Class<V> manager) {
        return AppApplication.getInstance().getManager(manager);
    }
}
