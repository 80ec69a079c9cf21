/*
 * Asks for one doctor's schedule. The constructor stores doctor_id and gives
 * DoctorScheduleResp.class and the listener to BaseReq, and getOpType returns operation code 1034.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class DoctorScheduleReq extends BaseReq<DoctorScheduleResp> {

    public String doctor_id;       /*要查询的专家ID*/

    public DoctorScheduleReq(String doctor_id, ResponseListener<DoctorScheduleResp> listener) {
        super(DoctorScheduleResp.class, listener);

        this.doctor_id=doctor_id;
    }

    @Override
    protected String getOpType() {
        return "1034";
    }

}
