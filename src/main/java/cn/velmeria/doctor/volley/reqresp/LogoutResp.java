/*
 * Logout request built on BaseReq with plain BaseResp as the result type. It passes
 * ServerConfig.duWsUrl and uses operation code 6018.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.ResponseListener;

public class LogoutResp extends BaseReq<BaseResp> {

    /**
     * The constructor leaves this empty; assign it after construction.
     */
    public String sign="";          /*失效的token*/

    public LogoutResp(ResponseListener<BaseResp> listener) {
        super(ServerConfig.duWsUrl, BaseResp.class, listener);
    }

    @Override
    protected String getOpType() {
        return "6018";
    }

}
