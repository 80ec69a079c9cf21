/*
 * Request holding scheduing_type and doctor_id, two ints set once by the constructor, and
 * expecting a ScheduleServiceResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class ScheduleServiceReq extends BaseReq<ScheduleServiceResp> {


    public int scheduing_type;
    public int doctor_id;


    /**
     * Passes ServerConfig.dWsUrl as the first super argument, unlike the requests here that use
     * the two-argument super form without a URL.
     */
    public ScheduleServiceReq(int scheduing_type, int doctor_id, ResponseListener<ScheduleServiceResp> listener) {
        super(ServerConfig.dWsUrl,ScheduleServiceResp.class, listener);
        this.scheduing_type = scheduing_type;
        this.doctor_id = doctor_id;
    }

    @Override
    protected String getOpType() {
        return "7008";
    }
}
