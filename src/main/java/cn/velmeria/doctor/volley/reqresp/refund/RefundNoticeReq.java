/*
 * Builds the refund-notice request, which carries no fields of its own; it passes
 * RefundNoticeResp.class and the listener to BaseReq, and getOpType returns "5020".
 */
package cn.velmeria.doctor.volley.reqresp.refund;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class RefundNoticeReq extends BaseReq<RefundNoticeResp> {
    public RefundNoticeReq(ResponseListener<RefundNoticeResp> listener) {
        super(RefundNoticeResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "5020";
    }
}
