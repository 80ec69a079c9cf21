/*
 * Request for team information filtered by a single disease_id string.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class TeamInfoReq extends BaseReq<TeamInfoResp> {
    /**
     * The empty-string default never survives construction, because the constructor always
     * overwrites it, so passing null leaves the field null.
     */
    public String disease_id = "";

    public TeamInfoReq(String disease_id, ResponseListener<TeamInfoResp> listener) {
        super(TeamInfoResp.class, listener);
        this.disease_id = disease_id;
    }

    @Override
    protected String getOpType() {
        return "1018";
    }
}
