/*
 * Detail request under code "1011"; unlike the "1023" request it takes the appointment id as a
 * String, set once in the constructor.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AppointmentDetailReq extends BaseReq<AppointmentDetailResp> {

    public String appointment_id;

    public AppointmentDetailReq(String appointment_id, ResponseListener<AppointmentDetailResp> listener) {
        super(AppointmentDetailResp.class, listener);
        this.appointment_id = appointment_id;
    }

    @Override
    protected String getOpType() {
        return "1011";
    }
}
