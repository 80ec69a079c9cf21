/*
 * Stand-in for the Weibo share callback of the old 4.x Weibo SDK. The only Weibo SDK a registry
 * serves (11.x) names its methods onComplete/onError/onCancel; the app implements the 4.x names.
 */
package com.sina.weibo.sdk.share;

/**
 * Result of a Weibo share.
 */
public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
