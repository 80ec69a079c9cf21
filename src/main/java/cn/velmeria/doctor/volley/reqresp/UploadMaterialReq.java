/*
 * Request for one material record; the constructor takes only a listener and leaves all six fields
 * at their defaults, so any value must be assigned after construction, and unset ints stay 0 while
 * unset Strings stay null.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class UploadMaterialReq extends BaseReq<UploadMaterialResp> {
    public int doc_user_id;
    public String material_dt;  //日期
    public int recure_num;  //第几次复诊
    public int material_id; //资料类别
    public String material_pic; //资料url
    public int appointment_id;

    @Override
    protected String getOpType() {
        return "1008";
    }

    public UploadMaterialReq(ResponseListener<UploadMaterialResp> listener) {
        super(UploadMaterialResp.class, listener);
    }
}
