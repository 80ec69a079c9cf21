/*
 * Builds the "6010" request that asks for an SMS verification code for a phone number. Unlike the
 * suffix-based login requests, sign here digests the phone number joined by an underscore to the
 * app key from AppApplication.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import app.common.HashUtil;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 *注册请求短信验证
 */
public class SendMessageReq extends BaseReq<SendMessageResp> {

    public String phone;
    public String sign;

    public SendMessageReq(String phone,ResponseListener<SendMessageResp> listener) {
        super(ServerConfig.duWsUrl, SendMessageResp.class, listener);
        this.phone = phone;
        String sign = this.phone + "_" + AppApplication.getInstance().getAppKey();
        this.sign = HashUtil.digestOfString(sign);
    }

    @Override
    protected String getOpType() {
        return "6010";
    }
}
