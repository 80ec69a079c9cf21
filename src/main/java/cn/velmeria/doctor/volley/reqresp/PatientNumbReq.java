/*
 * Parameterless request for the public, online and average counts. It uses the constructor form
 * that takes ServerConfig.clientApiUrl, unlike the two-argument form used by other requests here.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 公共/在线/平均听力人数
 */
public class PatientNumbReq extends BaseReq<PatientNumbResp> {

    public PatientNumbReq(ResponseListener<PatientNumbResp> listener) {
        super(ServerConfig.clientApiUrl, PatientNumbResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "100157";
    }
}
