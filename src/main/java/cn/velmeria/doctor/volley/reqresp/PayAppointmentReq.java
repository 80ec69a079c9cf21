/*
 * Pay request for one order, identified by its int id; the reply is a PayAppointmentResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 订单支付
 */
public class PayAppointmentReq extends BaseReq<PayAppointmentResp> {
    public int appointment_id;//订单id

    /**
     * Only the order id is taken here. No amount is sent from this class, and the response reports
     * the paid amount back as pay_value.
     */
    public PayAppointmentReq(int appointment_id, ResponseListener<PayAppointmentResp> listener) {
        super(PayAppointmentResp.class, listener);
        this.appointment_id = appointment_id;
    }

    @Override
    protected String getOpType() {
        return "4002";
    }
}
