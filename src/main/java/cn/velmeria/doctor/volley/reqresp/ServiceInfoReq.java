/*
 * Request for service info keyed by one int app_id; it uses the two-argument super form with no
 * explicit URL and expects a ServiceInfoResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 服务信息
 */

public class ServiceInfoReq extends BaseReq<ServiceInfoResp> {

    public int app_id; //预约ID

    public ServiceInfoReq(int app_id, ResponseListener<ServiceInfoResp> listener) {
        super(ServiceInfoResp.class, listener);
        this.app_id = app_id;
    }

    @Override
    protected String getOpType() {
        return "5019";
    }
}
