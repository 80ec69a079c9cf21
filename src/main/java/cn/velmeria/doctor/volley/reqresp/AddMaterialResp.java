/*
 * Result fields for the "4001" call; toString quotes even the int fields and then appends
 * BaseResp's own text, so appointment_id 7 prints as appointment_id='7'.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

public class AddMaterialResp extends BaseResp {
    public int appointment_id;
    public String cure_dt;
    public String recure_desc;
    public int recure_num;

    @Override
    public String toString() {
        return "AddMaterialResp{" +
                "appointment_id='" + appointment_id +'\'' +
                ", cure_dt='" + cure_dt +'\'' +
                ", recure_desc='" + recure_desc +'\'' +
                ", recure_num='" + recure_num +'\'' +
                "} " + super.toString();
    }
}
