/*
 * Request whose six String fields start null and are filled in by the caller after construction;
 * it uses the two-argument super form and a reply type with no extra fields.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class VisitorUploadOrderReq extends BaseReq<VisitorUploadOrderResp> {
    public String user_name;   //姓名
    public String user_sex; //性别
    public String phone_num; //联系方式
    public String patient_desc;  //病情描述
    public String file_name; //语音文件名
    public String record_dur;   //录音时长

    public VisitorUploadOrderReq(ResponseListener<VisitorUploadOrderResp> listener) {
        super(VisitorUploadOrderResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "5016";
    }
}
