/*
 * Turns a WeChat payment response into an app-internal broadcast, then closes. Intents reach
 * handleIntent through the shared ShareManager API, which calls onResp. For pay-type responses,
 * the errCode becomes a boolean "result" extra on a "WXPayResultBroadcast" intent plus a logged
 * message. Any other response type finishes without broadcasting.
 */
package cn.velmeria.doctor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.device.Logger2;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.manager.ShareManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = WXPayEntryActivity.class.getSimpleName();
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.log(TAG, "onCreate");

        if (wxApi == null)
            wxApi = ShareManager.getWeChatApi();
        wxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.log(TAG, "onNewIntent");
        // Replaces the stored intent so later getIntent() calls see this one rather than the
        // intent that started the activity.
        setIntent(intent);
        if (wxApi == null)
            wxApi = ShareManager.getWeChatApi();
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger2.log(TAG, "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger2.log(TAG, "onResp");
        Logger2.log(TAG, "onPayFinish, errCode = " + baseResp.errCode);
        int result;
        // Only pay commands broadcast; other response types skip straight to finish().
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("WXPayResultBroadcast");
            // Restricting the intent to this package keeps delivery within this app's own
            // receivers.
            intent.setPackage(getPackageName());
            // Only ERR_OK sends true; cancel, auth-denied and any other code all send false and
            // differ only in the logged text.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    intent.putExtra("result", true);
                    result = R.string.payment_wechat_success;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    intent.putExtra("result", false);
                    result = R.string.payment_wechat_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    intent.putExtra("result", false);
                    result = R.string.payment_wechat_failed;
                    break;
                default:
                    intent.putExtra("result", false);
                    result = R.string.ret_unknown_errors;
                    break;
            }
            sendBroadcast(intent);
            // The resource id is resolved here only for the log; users see no message from this
            // activity.
            Logger2.log(TAG, "PAY RESULT: " + getString(result));
        }
        finish();
    }
}
