/*
 * Parameterless request sent with ServerConfig.dWsUrl and answered by a VisitAlterNoticeResp; the
 * listener is its only constructor argument.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 接诊提醒开关
 */

public class VisitAlterNoticeReq extends BaseReq<VisitAlterNoticeResp> {

    public VisitAlterNoticeReq(ResponseListener<VisitAlterNoticeResp> listener) {
        super(ServerConfig.dWsUrl, VisitAlterNoticeResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "7001";
    }
}
