/*
 * Relates records to an appointment under code "7005" and is sent to ServerConfig.dWsUrl rather
 * than BaseReq's default endpoint; relation_ids travels as one string, and both values are fixed
 * at construction.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AddRelateRecordReq extends BaseReq<AddRelateRecordResp> {

    public int appointment_id;
    public String relation_ids;

    public AddRelateRecordReq(int appointment_id, String relation_ids, ResponseListener<AddRelateRecordResp> listener) {
        super(ServerConfig.dWsUrl, AddRelateRecordResp.class, listener);
        this.appointment_id = appointment_id;
        this.relation_ids = relation_ids;
    }

    @Override
    protected String getOpType() {
        return "7005";
    }

}
