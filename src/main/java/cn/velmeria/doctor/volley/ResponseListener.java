/*
 * Handles both outcomes of a FastJsonReq: successes are reported to AuthenticationManager by
 * result code, errors are logged, and each path ends in dismiss.
 */
package cn.velmeria.doctor.volley;

import app.device.Logger2;

import cn.velmeria.doctor.manager.AuthenticationManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

public class ResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e(error, "VolleyError: error.");
        NetworkResponse networkResponse = error.networkResponse;
        // The body is logged only when the server answered with a status other than 200; errors
        // that carry no response skip this step.
        if (networkResponse != null && networkResponse.statusCode != 200) {
            handleError(error);
        }
        dismiss();
    }

    private void handleError(VolleyError error) {
        try {
            String bodyStr = new String(error.networkResponse.data, "UTF-8");
            VolleyLog.e(bodyStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(T response) {

        if (response != null) {
            Logger2.debug("Volley", "response json:" + response.toString());
            // The cast requires T to be BaseResp or a subclass, or it throws ClassCastException.
            BaseResp resp = (BaseResp) response;
            // An auth-failure code passes the whole reply to getAuthenticationInfo; any other code
            // removes the requests registered under its op_type.
            if (BaseResp.CODE_AUTH_FAILED.equals(resp.code)) { //客户端认证失败
                AuthenticationManager.getInstance().getAuthenticationInfo(resp);
            } else {
                AuthenticationManager.getInstance().removeRequests(resp.op_type);
            }
        }

        dismiss();
    }

    public void showLoadingDialog() {
        if (!isShowDialog()) {

        }
    }

    private void dismiss() {
        if (!isShowDialog()) {

        }
    }

    /**
     * Check consulted by both showLoadingDialog and dismiss; the base class returns true.
     */
    public boolean isShowDialog() {
        return true;
    }
}
