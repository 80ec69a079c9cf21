/*
 * Result of finishing an appointment; it echoes the ID as a String, and toString prints the ID in
 * quotes for logging.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

public class FinishAppointmentResp extends BaseResp {

    public String appointment_id;   /*指定ID*/

    @Override
    public String toString() {
        return "FinishAppointmentResp{" +
                "appointment_id='" + appointment_id + '\'' +
                '}';
    }

}
