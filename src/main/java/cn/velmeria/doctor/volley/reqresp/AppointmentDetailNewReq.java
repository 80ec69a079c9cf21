/*
 * Requests appointment details by int id under code "1023"; the id is fixed at construction and
 * the URL is left to BaseReq.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AppointmentDetailNewReq extends BaseReq<AppointmentDetailNewResp> {

    public int appointment_id;

    public AppointmentDetailNewReq(int appointment_id, ResponseListener<AppointmentDetailNewResp> listener) {
        super(AppointmentDetailNewResp.class, listener);
        this.appointment_id = appointment_id;
    }

    @Override
    protected String getOpType() {
        return "1023";
    }
}
