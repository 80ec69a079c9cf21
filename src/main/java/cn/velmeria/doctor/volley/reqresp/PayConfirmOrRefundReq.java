/*
 * Confirms or refunds a paid order; trade_state picks which, using the two codes given in its
 * field note.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 确认或者退款
 */
public class PayConfirmOrRefundReq extends BaseReq<PayConfirmOrRefundResp> {
    public int appointment_id;// 订单id
    public int trade_state;//确认状态，5：退款；21：确认

    /**
     * trade_state is not checked against 5 or 21, so any other value is passed on exactly as
     * given.
     */
    public PayConfirmOrRefundReq(int appointment_id, int trade_state, ResponseListener<PayConfirmOrRefundResp> listener) {
        super(PayConfirmOrRefundResp.class, listener);
        this.appointment_id = appointment_id;
        this.trade_state = trade_state;
    }

    @Override
    protected String getOpType() {
        return "4003";
    }
}
