/*
 * Request for submitting an order, built with only a listener; all six String fields start null
 * and must be set by the caller after construction.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class UploadOrderReq extends BaseReq<UploadOrderResp> {
    public String patient_real_name;   //真实姓名
    public String phone_num; //联系方式
    public String patient_desc;  //描述
    public String team_type; //团队类型
    public String disease_id;   //疾病ID
    public String file_path; //需求单录音url

    @Override
    protected String getOpType() {
        return "1007";
    }

    public UploadOrderReq(ResponseListener<UploadOrderResp> listener) {
        super(UploadOrderResp.class, listener);
    }
}
