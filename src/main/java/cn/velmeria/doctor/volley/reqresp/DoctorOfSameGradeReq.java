/*
 * Paged request for same-grade doctors. The constructor fills the public parameter fields and
 * passes the response class and listener to the two-argument BaseReq constructor.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class DoctorOfSameGradeReq extends BaseReq<DoctorOfSameGradeResp>{

    /**
     * The "0" initializers never survive, because the only constructor overwrites all three
     * fields; a null argument leaves the field null rather than "0".
     */
    public String department_id="0";  /*用户的科室ID*/
    public String region="0";        /*用户的所在区域ID*/
    public String pageindex="0";      /*页码*/

    public DoctorOfSameGradeReq(String department_id, String region, String pageindex, ResponseListener<DoctorOfSameGradeResp> listener) {
        super(DoctorOfSameGradeResp.class, listener);

        this.department_id=department_id;
        this.region=region;
        this.pageindex=pageindex;
    }

    @Override
    protected String getOpType() {
        return "1033";
    }

}
