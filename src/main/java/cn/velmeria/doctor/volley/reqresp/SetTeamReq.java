/*
 * Request that pairs an int appointment_id with an int team_type, both set by the constructor; it
 * uses the two-argument super form and expects a SetTeamResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class SetTeamReq extends BaseReq<SetTeamResp> {
    public int appointment_id;
    public int team_type;       //团队类型

    public SetTeamReq(int appointment_id, int team_type,
                      ResponseListener<SetTeamResp> listener) {
        super(SetTeamResp.class, listener);
        this.appointment_id = appointment_id;
        this.team_type = team_type;
    }

    /**
     * A fixed op code shared by every instance of this request.
     */
    @Override
    protected String getOpType() {
        return "1017";
    }
}
