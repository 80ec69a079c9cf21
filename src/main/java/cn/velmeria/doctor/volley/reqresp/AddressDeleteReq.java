/*
 * Address request under code "7015", aimed at ServerConfig.dWsUrl; it carries only the user id,
 * kept as a String and set once in the constructor.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AddressDeleteReq extends BaseReq<AddressDeleteResp> {

    public String user_id;

    public AddressDeleteReq(String user_id, ResponseListener<AddressDeleteResp> listener) {
        super(ServerConfig.dWsUrl, AddressDeleteResp.class, listener);
        this.user_id = user_id;
    }

    @Override
    protected String getOpType() {
        return "7015";
    }
}
