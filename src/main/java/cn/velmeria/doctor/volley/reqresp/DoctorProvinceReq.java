/*
 * Request for doctors in one province. It passes ServerConfig.dWsUrl to BaseReq along with the
 * response class and listener, and the province string is its only parameter.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class DoctorProvinceReq extends BaseReq<DoctorProvinceResp> {

    public String province;

    public DoctorProvinceReq(String province,ResponseListener<DoctorProvinceResp> listener) {
        super(ServerConfig.dWsUrl, DoctorProvinceResp.class, listener);

        this.province=province;
    }

    @Override
    protected String getOpType() {
        return "7011";
    }

}
