/*
 * Receives the result of a Weibo share: a fresh launch and a re-delivered intent are both passed
 * to ShareManager.handleWeiboResp with this activity as the WbShareCallback, and each outcome
 * callback shows its toast and then closes the activity.
 */
package cn.velmeria.doctor.wbapi;

import android.content.Intent;
import android.os.Bundle;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.manager.ShareManager;

import com.sina.weibo.sdk.share.WbShareCallback;

public class WeiboResponseActivity extends BaseActivity  implements  WbShareCallback{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareManager.handleWeiboResp(getIntent(), this); //当 Activity onCreate 的时候处理回调
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed because getIntent() still returns the launching one unless
        // setIntent is called.
        ShareManager.handleWeiboResp(intent, this); //当 Activity onNewIntent 的时候处理回调
    }

    /**
     * 分享回调
     */
    @Override
    public void onWbShareSuccess() {
        showToast(getString(R.string.share_successful));
        // Finishing here returns the user to the screen that started the share.
        finish();
    }

    @Override
    public void onWbShareCancel() {
        showToast(getString(R.string.share_cancel));
        finish();
    }

    @Override
    public void onWbShareFail() {
        showToast(getString(R.string.share_failed));
        finish();
    }

}
