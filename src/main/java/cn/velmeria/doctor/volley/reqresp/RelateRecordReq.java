/*
 * Asks ServerConfig.dWsUrl for the case records related to one order, identified by an int id.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class RelateRecordReq extends BaseReq<RelateRecordResp> {
    public int appointment_id;// 订单id

    /**
     * Uses the URL-taking constructor; the id is stored without any check.
     */
    public RelateRecordReq(int appointment_id, ResponseListener<RelateRecordResp> listener) {
        super(ServerConfig.dWsUrl, RelateRecordResp.class, listener);
        this.appointment_id = appointment_id;
    }

    @Override
    protected String getOpType() {
        return "7006";
    }
}
