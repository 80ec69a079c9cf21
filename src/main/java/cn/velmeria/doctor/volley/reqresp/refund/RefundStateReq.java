/*
 * Asks for the refund state of one appointment under op type "5015"; the constructor stores the
 * given id in the public int field app_id before the request is used.
 */
package cn.velmeria.doctor.volley.reqresp.refund;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class RefundStateReq extends BaseReq<RefundStateResp> {
    public int app_id;
    public RefundStateReq(int app_id, ResponseListener<RefundStateResp> listener) {
        super(RefundStateResp.class, listener);
        this.app_id = app_id;
    }

    @Override
    protected String getOpType() {
        return "5015";
    }
}
