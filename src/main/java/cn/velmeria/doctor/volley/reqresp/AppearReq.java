/*
 * Takes nothing beyond the listener, uses code "100161" and targets ServerConfig.clientApiUrl
 * instead of the dWsUrl or dpWsUrl used by other requests.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AppearReq extends BaseReq<AppearResp> {

    public AppearReq(ResponseListener<AppearResp> listener) {
        super(ServerConfig.clientApiUrl, AppearResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "100161";
    }
}
