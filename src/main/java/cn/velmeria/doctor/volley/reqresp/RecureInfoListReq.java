/*
 * Request under op type 1024 that fetches the recure info list for one order, parsed into
 * RecureInfoListResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class RecureInfoListReq extends BaseReq<RecureInfoListResp> {
    /**
     * Held as an int here, whereas RecordNetReq keeps the order id as a String.
     */
    public int appointment_id;// 订单id

    public RecureInfoListReq(int appointment_id, ResponseListener<RecureInfoListResp> listener) {
        super(RecureInfoListResp.class, listener);
        this.appointment_id = appointment_id;
    }

    @Override
    protected String getOpType() {
        return "1024";
    }
}
