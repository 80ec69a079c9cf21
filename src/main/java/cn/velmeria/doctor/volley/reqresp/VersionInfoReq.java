/*
 * Request with no parameters of its own, only a listener; it uses the two-argument super form and
 * the fixed op code returned below.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class VersionInfoReq extends BaseReq<VersionInfoResp> {

    public VersionInfoReq(ResponseListener<VersionInfoResp> listener) {
        super(VersionInfoResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "1030";
    }

}
