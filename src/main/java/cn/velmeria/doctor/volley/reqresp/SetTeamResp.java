/*
 * Response returning appointment_id as a String; toString appends BaseResp's own string after the
 * closing brace.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

public class SetTeamResp extends BaseResp {
    public String appointment_id;

    @Override
    public String toString() {
        return "SetTeamResp{" +
                "appointment_id='" + appointment_id + '\'' +
                "} " + super.toString();
    }
}
