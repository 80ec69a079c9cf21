/*
 * Builds operation 6001, which registers an account for a phone number and has a verification code
 * sent. The request carries the number, the account type and a signature over both.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import app.common.HashUtil;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * ClassName:RegAccountReq
 * Function: 注册帐号，下发短信验证码
 */
public class RegAccountReq extends BaseReq<RegAccountResp> {
    /**
     * user_name : 手机号（带 86 前缀）
     * accounttype : 帐号类型
     */
    public String user_name;
    public int accounttype;
    public String sign;

    public RegAccountReq(String user_name, byte accounttype, ResponseListener<RegAccountResp> listener) {
        super(ServerConfig.duWsUrl, RegAccountResp.class, listener);
        this.user_name = user_name;
        // The byte is widened to int, so a negative type stays negative in both the field and the
        // signature.
        this.accounttype = accounttype;
        // The signature joins the number, the type in decimal and a fixed suffix with underscores:
        // type 1 gives the number, then _1_, then the suffix. Its digest goes out as sign.
        String sign = user_name + "_" + accounttype + "_SIGN_SALT_PLACEHOLDER";
        this.sign = HashUtil.digestOfString(sign);
    }

    @Override
    protected String getOpType() {
        return "6001";
    }
}
