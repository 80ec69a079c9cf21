/*
 * Request that closes out one appointment by its int ID, using the two-argument BaseReq
 * constructor and operation code 1019.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class FinishAppointmentReq extends BaseReq<FinishAppointmentResp> {

    /**
     * Held as an int here, while FinishAppointmentResp returns the same ID as a String.
     */
    public int appointment_id;       /*确定要完结的指定推荐ID*/

    public FinishAppointmentReq(int appointment_id, ResponseListener<FinishAppointmentResp> listener) {
        super(FinishAppointmentResp.class, listener);

        this.appointment_id=appointment_id;
    }

    @Override
    protected String getOpType() {
        return "1019";
    }

}
