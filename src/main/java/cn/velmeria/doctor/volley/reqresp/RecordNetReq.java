/*
 * Request under op type 2033 that records the network when a user enters an order. Unlike
 * QueryAgentServiceReq, it passes no URL to BaseReq.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 记录用户进入时网络
 */
public class RecordNetReq extends BaseReq<RecordNetResp> {
    /**
     * Defaults to "0", but the constructor always overwrites it with the argument, null included.
     */
    public String appointment_id = "0";// 订单id

    public RecordNetReq(String appointment_id, ResponseListener<RecordNetResp> listener) {
        super(RecordNetResp.class, listener);
        this.appointment_id = appointment_id;
    }

    @Override
    protected String getOpType() {
        return "2033";
    }
}
