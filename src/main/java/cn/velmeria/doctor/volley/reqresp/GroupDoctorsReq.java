/*
 * Team-assembly request for a doctor group, selected by team_type and keyed by symbol.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class GroupDoctorsReq extends BaseReq<GroupDoctorsResp> {

    public String team_type;     /*团队组建请求专家的类型：0：组团请专家(无影像号)，1：组团请专家(有影像号)*/
    public String symbol;        /*影像号,即Appointment_ID*/

    public GroupDoctorsReq(String team_type, String symbol, String durl,ResponseListener<GroupDoctorsResp> listener) {
        // Unlike the other requests here, it passes both ServerConfig.ndWsUrl and the caller's
        // durl to BaseReq, so the caller supplies an extra URL argument on top of the configured
        // one.
        super(ServerConfig.ndWsUrl, durl, GroupDoctorsResp.class, listener);

        this.team_type=team_type;
        this.symbol=symbol;
    }

    @Override
    protected String getOpType() {
        return "1014";
    }

}
