/*
 * Carries one appointment id, fixed at construction, under operation code "4001"; the two-argument
 * super call leaves the endpoint URL to BaseReq.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AddMaterialReq extends BaseReq<AddMaterialResp> {

    public int appointment_id;

    public AddMaterialReq(int appointment_id, ResponseListener<AddMaterialResp> listener) {
        super(AddMaterialResp.class, listener);
        this.appointment_id = appointment_id;
    }

    @Override
    protected String getOpType() {
        return "4001";
    }
}
