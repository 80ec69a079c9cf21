/*
 * Submits a refund state for one appointment under op type "5014". The constructor copies app_id
 * and refund_state into public int fields and passes RefundSubmitResp.class and the listener to
 * BaseReq.
 */
package cn.velmeria.doctor.volley.reqresp.refund;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class RefundSubmitReq extends BaseReq<RefundSubmitResp> {
    public int app_id;
    public int refund_state;
    public RefundSubmitReq(int app_id, int refund_state, ResponseListener<RefundSubmitResp> listener) {
        super(RefundSubmitResp.class, listener);
        this.app_id = app_id;
        this.refund_state = refund_state;
    }

    @Override
    protected String getOpType() {
        return "5014";
    }
}
