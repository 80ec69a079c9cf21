/*
 * Request with four String parameters, sent with ServerConfig.ivWsUrl; the short constructor fills
 * in defaults and delegates to the full one, which stores each argument.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 验证码
 */

public class VerificationCodeReq extends BaseReq<VerificationCodeResp> {

    public String code_type; //验证码类型
    public String length; //长度
    public String timestamp;
    public String verify_code;


    /**
     * Example: new VerificationCodeReq(l) yields code_type "2" and length "4", with timestamp and
     * verify_code both null.
     */
    public VerificationCodeReq(ResponseListener<VerificationCodeResp> listener) {
        this("2", "4", null, null, listener);
    }

    public VerificationCodeReq(String code_type, String length, String timestamp, String verify_code, ResponseListener<VerificationCodeResp> listener) {
        super(ServerConfig.ivWsUrl, VerificationCodeResp.class, listener);
        this.code_type = code_type;
        this.length = length;
        this.timestamp = timestamp;
        this.verify_code = verify_code;
    }

    @Override
    protected String getOpType() {
        return "7002";
    }
}
