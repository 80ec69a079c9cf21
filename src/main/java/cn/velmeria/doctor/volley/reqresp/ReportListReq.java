/*
 * Parameterless request for announcements with a fixed operation code; the reply is a
 * ReportListResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 公告获取
 */
public class ReportListReq extends BaseReq<ReportListResp> {

    public ReportListReq(ResponseListener<ReportListResp> listener) {
        super(ReportListResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "1027";
    }
}
