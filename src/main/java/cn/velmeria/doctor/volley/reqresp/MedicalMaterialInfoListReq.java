/*
 * Medical material request keyed by one int appointment ID, using the two-argument BaseReq
 * constructor and operation code 1028. It has the same shape as MaterialInfoListReq apart from the
 * code and the response type.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class MedicalMaterialInfoListReq extends BaseReq<MedicalMaterialInfoListResp>{

    public int appointment_id;       /*推荐ID*/

    public MedicalMaterialInfoListReq(int appointment_id, ResponseListener<MedicalMaterialInfoListResp> listener) {
        super(MedicalMaterialInfoListResp.class, listener);

        this.appointment_id=appointment_id;
    }

    @Override
    protected String getOpType() {
        return "1028";
    }

}
