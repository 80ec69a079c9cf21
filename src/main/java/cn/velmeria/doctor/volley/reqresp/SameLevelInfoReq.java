/*
 * Request carrying two int grade ids, which the constructor stores as given; it is sent with
 * ServerConfig.dWsUrl, and its reply is parsed as a SameLevelInfoResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class SameLevelInfoReq extends BaseReq<SameLevelInfoResp> {

    public int first_grade_id;
    public int second_grade_id;

    public SameLevelInfoReq(int first_grade_id, int second_grade_id, ResponseListener<SameLevelInfoResp> listener) {
        super(ServerConfig.dWsUrl, SameLevelInfoResp.class, listener);
        this.first_grade_id = first_grade_id;
        this.second_grade_id = second_grade_id;
    }

    /**
     * Returns a constant, so every instance of this request reports the same op type whatever ids
     * it carries.
     */
    @Override
    protected String getOpType() {
        return "8029";
    }
}
