package com.velmeria.video;

import android.util.Log;

/**
 * Video module logger. All messages go to logcat under one tag.
 */
public class LMVLog {

    private static final String TAG = "LMVideo";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
