/*
 * Receives WeChat SDK callbacks and closes after handling a response. onCreate and onNewIntent get
 * the shared API from ShareManager and hand the incoming intent to handleIntent, which calls back
 * onReq or onResp on this activity. onResp works in one of two modes, chosen by
 * ShareManager.isLogin(). In login mode, a successful response's code is exchanged over a Volley
 * request and every outcome reaches the login callback. Otherwise the result only produces a
 * toast.
 */
package cn.velmeria.doctor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.device.Logger2;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.manager.ShareManager;
import cn.velmeria.doctor.volley.VolleyManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set lazily from ShareManager by whichever of onCreate or onNewIntent runs first on this
     * instance.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("Share WeChat", "onCreate");
        if (wxApi == null)
            wxApi = ShareManager.getWeChatApi();
        wxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.log("Share WeChat", "onNewIntent");
        if (wxApi == null)
            wxApi = ShareManager.getWeChatApi();
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger2.log("Share WeChat", "onReq");
        baseReq.getType();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger2.log("Share WeChat", "onResp->baseResp:" + baseResp);
        // Diagnostic logging only, limited to login-mode SendAuth responses; the errCode switch
        // below runs for every response type.
        if (ShareManager.isLogin() && baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // The authorization code is not logged
            String errMsg = "errCode:" + resp.errCode + " errStr:" + resp.errStr + " openId:" + resp.openId + " transaction:" + resp.transaction
                    + " country:" + resp.country + " lang:" + resp.lang + " state:" + resp.state + " url:" + resp.url;
            Logger2.log("Share WeChat", errMsg);
        }
        // Holds a string resource id; every branch assigns it, but it is shown only outside login
        // mode.
        int status;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (ShareManager.isLogin()) {
                    // The cast presumes that a login-mode success always arrives as a
                    // SendAuth.Resp.
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String url = ShareManager.getWeChatOath2Url(resp.code);
                    status = R.string.share_successful;
                    // The request completes asynchronously, normally after finish() below has run,
                    // so its listeners report only through ShareManager's login callback and never
                    // touch this activity.
                    VolleyManager.addRequest(new StringRequest(url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Logger2.log("WeChat Oath2", s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // optString with a null fallback yields null when "openid" is
                                // absent; for example, a reply like {"errcode":40029} has no
                                // openid, so isEmpty is true and the login reports false.
                                if (!TextUtils.isEmpty(jsonObject.optString("openid", null))) {
                                    ShareManager.saveLoginInfo(jsonObject);
                                    ShareManager.getLoginCallBack().onResult(0, true);
                                } else {
                                    ShareManager.getLoginCallBack().onResult(0, false);
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON counts as a failed login.
                                e.printStackTrace();
                                ShareManager.getLoginCallBack().onResult(0, false);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            volleyError.printStackTrace();
                            // Network or HTTP failures also end the login with false, so the
                            // caller always gets exactly one result.
                            ShareManager.getLoginCallBack().onResult(0, false);
                        }
                    }));
                } else
                    status = R.string.share_successful;
                break;
            // In login mode, every non-success code reports false to the login callback; outside
            // it, only the toast text differs.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                status = R.string.share_cancel;
                if (ShareManager.isLogin()) {
                    ShareManager.getLoginCallBack().onResult(0, false);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                status = R.string.share_failed;
                if (ShareManager.isLogin()) {
                    ShareManager.getLoginCallBack().onResult(0, false);
                }
                break;
            default:
                status = R.string.ret_unknown_errors;
                if (ShareManager.isLogin()) {
                    ShareManager.getLoginCallBack().onResult(0, false);
                }
                break;
        }
        // Login results are shown by whoever registered the callback, so the toast appears only
        // for shares.
        if (!ShareManager.isLogin())
            Toast.makeText(this, status, Toast.LENGTH_SHORT).show();
        // Runs on every path, so the activity closes after a single response.
        finish();
    }
}
