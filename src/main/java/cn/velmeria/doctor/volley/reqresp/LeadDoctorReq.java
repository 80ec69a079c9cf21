/*
 * Paged request for leading doctors. The "0" default on pageindex is always replaced by the
 * constructor argument, and getOpType returns 1021.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class LeadDoctorReq extends BaseReq<LeadDoctorResp> {

    public String pageindex="0";                /*查询页数*/

    public LeadDoctorReq(String pageindex, ResponseListener<LeadDoctorResp> listener) {
        super(LeadDoctorResp.class, listener);

        this.pageindex=pageindex;
    }

    @Override
    protected String getOpType() {
        return "1021";
    }
}
