/*
 * Request that hands ServerConfig.duWsUrl, the QueryAgentServiceResp class and the listener to
 * BaseReq, under op type 6016.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class QueryAgentServiceReq extends BaseReq<QueryAgentServiceResp> {

    /**
     * Defaults to an empty string; the constructor never sets it, so callers assign it themselves.
     */
    public String sign = "";

    public QueryAgentServiceReq(ResponseListener<QueryAgentServiceResp> listener) {
        super(ServerConfig.duWsUrl, QueryAgentServiceResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "6016";
    }
}
