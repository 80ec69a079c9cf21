/*
 * Sends one app_id string, fixed at construction, under code "5023"; the URL is left to BaseReq,
 * and the reply pairs appointment fields with a material list.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AppointAndMaterialReq extends BaseReq<AppointAndMaterialResp> {

    public String app_id;

    public AppointAndMaterialReq(String app_id, ResponseListener<AppointAndMaterialResp> listener) {
        super(AppointAndMaterialResp.class, listener);
        this.app_id = app_id;
    }

    @Override
    protected String getOpType() {
        return "5023";
    }
}
