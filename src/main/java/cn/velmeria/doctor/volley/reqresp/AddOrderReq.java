/*
 * Order-creation request under code "1025": the constructor passes up only the response class and
 * listener, so the caller fills the patient, schedule and service fields afterwards.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AddOrderReq extends BaseReq<AddOrderResp> {

    public String card_no;
    public int doc_user_id;
    public String patient_desc;

    public String patient_real_name;
    public String phone_num;
    public int scheduing_id;
    public int scheduing_type;
    public int service_type;
    public String gender;
    public String superior_appointment_id;
    public String file_path;

    public AddOrderReq(ResponseListener<AddOrderResp> listener) {
        super(AddOrderResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "1025";
    }
}
