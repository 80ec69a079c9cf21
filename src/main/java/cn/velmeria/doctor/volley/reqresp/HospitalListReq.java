/*
 * Requests the hospitals of one area. The area code goes into a public field, ServerConfig.dWsUrl
 * and HospitalListResp.class go to BaseReq, and the operation code is 7017.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*地域编号请求医院列表*/
public class HospitalListReq extends BaseReq<HospitalListResp> {
    public String area;

    public HospitalListReq(String area, ResponseListener<HospitalListResp> listener) {
        super(ServerConfig.dWsUrl, HospitalListResp.class, listener);

        this.area=area;
    }

    @Override
    protected String getOpType() {
        return "7017";
    }

}
