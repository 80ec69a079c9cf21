/*
 * Requests the visit list of an order whose id is given as a String; the reply is a
 * RecureListResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class RecureListReq extends BaseReq<RecureListResp> {
    public String app_id; //订单ID

    /**
     * The id is kept as given under the field name app_id, unlike the appointment_id used by other
     * requests in this package.
     */
    public RecureListReq(String app_id, ResponseListener<RecureListResp> listener) {
        super(RecureListResp.class, listener);
        this.app_id = app_id;
    }

    @Override
    protected String getOpType() {
        return "4004";
    }
}
