/*
 * Identity check request that carries the ID card number, real name, a timestamp and a
 * verification code. It passes ServerConfig.ivWsUrl to BaseReq and uses operation code 7004.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class IDCheckReq extends BaseReq<IDCheckResp> {

    public String id_card;   /*身份证号*/
    public String realname;  /*认证参数，姓名*/
    /**
     * Stored exactly as the caller supplies it; nothing here formats or generates it, so its
     * format is entirely up to the caller.
     */
    public String timestamp; /*时间戳*/
    public String verify_code;   /*核验码*/

    public IDCheckReq(String id_card, String realname, String timestamp, String verify_code,ResponseListener<IDCheckResp> listener) {
        super(ServerConfig.ivWsUrl, IDCheckResp.class, listener);

        this.id_card=id_card;
        this.realname=realname;
        this.timestamp=timestamp;
        this.verify_code=verify_code;
    }

    @Override
    protected String getOpType() {
        return "7004";
    }

}
