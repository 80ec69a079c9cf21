/*
 * Stand-in for the share handler of the old 4.x Weibo SDK, which no registry serves (see
 * WbShareCallback). The Weibo client returns to the app's response activity with the result code
 * in the extra "_weibo_resp_errcode" (0 ok, 1 cancel, 2 fail); this reads it and calls the app's
 * callback as the SDK does.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Delivers the Weibo share result an intent carries.
 */
public class WbShareHandler {

    public static final String RESP_ERRCODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calls the callback for the result in the intent; an intent without a result calls nothing.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        switch (intent.getIntExtra(RESP_ERRCODE, -1)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            case ERR_FAIL:
                callback.onWbShareFail();
                break;
            default:
                break;
        }
    }
}
