/*
 * Address request under code "7014", built the same way as the "7015" one: a String user id set in
 * the constructor and ServerConfig.dWsUrl as the target.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AddressManageReq extends BaseReq<AddressManageResp> {
    public String user_id;

    public AddressManageReq(String user_id, ResponseListener<AddressManageResp> listener) {
        super(ServerConfig.dWsUrl, AddressManageResp.class, listener);
        this.user_id = user_id;
    }

    @Override
    protected String getOpType() {
        return "7014";
    }
}
