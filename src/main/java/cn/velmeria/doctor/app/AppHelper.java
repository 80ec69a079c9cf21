/*
 * Asks ActivityManager whether a process with the given name is currently running in the
 * foreground.
 */
package cn.velmeria.doctor.app;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用进程的状态。
 */
public class AppHelper {

    /** 包名为 packageName 的进程是否在前台 */
    public static boolean isAppRunningForeground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is treated as not being in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the first process whose name matches decides the answer; if no process matches,
            // the method returns false.
            if (process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
