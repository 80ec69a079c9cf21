/*
 * Schedules a wake-up broadcast to AlarmReceiver through the system AlarmManager, using one lazily
 * created shared instance. The constructor builds a single PendingIntent and cancels any alarm
 * already holding it. register picks the alarm type by platform level: an exact alarm that is
 * allowed while idle on M and later, an exact alarm on KitKat, or a repeating alarm below that.
 * The exact alarms fire once, so the next one is set only by calling register again; unregister
 * cancels the alarm and clears the started flag.
 */
package cn.velmeria.doctor.manager;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;

import app.device.Logger2;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.receiver.AlarmReceiver;

public class AppAlarmManager {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AppAlarmManager mInstance;

    private static final String TAG = "Alarm";

    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;
    private boolean mIsAlarmStarted = false;

    public static AppAlarmManager getInstance() {
        if (mInstance == null) {
            synchronized (AppAlarmManager.class) {
                if (mInstance == null) {
                    mInstance = new AppAlarmManager();
                }
            }
        }
        return mInstance;
    }

    private AppAlarmManager() {
        Logger2.log(TAG, "Alarm->AppAlarmManager初始化！！");
        Intent intent = new Intent(AppApplication.getInstance(), AlarmReceiver.class);
        intent.setAction("com.phone.action.alarm.manager");
        // Request code 0, the same action and FLAG_UPDATE_CURRENT give the same PendingIntent
        // identity each time, so the cancel below and the cancel in unregister match an alarm set
        // earlier with it.
        mPendingIntent = PendingIntent.getBroadcast(AppApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager = (AlarmManager) AppApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(mPendingIntent);
    }

    public boolean isAlarmStarted() {
        return mIsAlarmStarted;
    }

    public boolean register() {
        Logger2.log(TAG, "Alarm->启动alarm，客户端编译版本："+Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setAlarmForM();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setAlarmForKitkat();
        } else {
            // The first alarm fires at once, then every 5*60*1000 = 300000 ms of elapsed time,
            // including deep sleep.
            mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 5 * 60 * 1000, mPendingIntent);
        }
        // Set after any of the three branches, so the flag records only that register ran.
        mIsAlarmStarted = true;
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setAlarmForKitkat() {
        Logger2.log(TAG, "Alarm->启动Kitkat版本alarm");
        // One-shot alarm at now + 300000 ms on the elapsed clock.
        mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5 * 60 * 1000, mPendingIntent);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setAlarmForM() {
        Logger2.log(TAG, "Alarm->启动Android M版本alarm");
        mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5 * 60 * 1000, mPendingIntent);
    }

    public boolean unregister() {
        Logger2.log(TAG, "Alarm->停止alarm！！");
        mIsAlarmStarted = false;
        if (mAlarmManager != null)
            mAlarmManager.cancel(mPendingIntent);
        return true;
    }
}
