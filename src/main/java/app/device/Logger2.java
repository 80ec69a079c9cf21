/*
 * Static logging front for android.util.Log. Debug and info output goes through only while the
 * enabled flag is set. That flag starts as the build's DEBUG value and can be changed at runtime,
 * while warn and error always log.
 */
package app.device;

import android.util.Log;

import cn.velmeria.doctor.BuildConfig;

/**
 * 全局日志：tag + 内容，发布版只保留 warn 和 error。
 */
public class Logger2 {

    private static boolean enabled = BuildConfig.DEBUG;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * d, log and print are aliases that all go to debug.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logI(String tag, String msg) {
        info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null", so a null message still
            // logs.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
