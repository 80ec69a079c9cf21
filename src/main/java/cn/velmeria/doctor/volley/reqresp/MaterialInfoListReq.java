/*
 * Material overview request for one appointment. It takes an int ID, uses the two-argument BaseReq
 * constructor and operation code 1026, and MaterialInfoListResp returns the ID as a String.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class MaterialInfoListReq extends BaseReq<MaterialInfoListResp> {

    public int appointment_id;       /*推荐ID*/

    public MaterialInfoListReq(int appointment_id, ResponseListener<MaterialInfoListResp> listener) {
        super(MaterialInfoListResp.class, listener);

        this.appointment_id=appointment_id;
    }

    @Override
    protected String getOpType() {
        return "1026";
    }

}
