/*
 * Builds operation 6003, which asks for a fresh verification code for a phone number and account
 * type. The request is signed the same way as registration.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import app.common.HashUtil;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * ClassName:RegCodeReq
 * Function: 重新获取验证码（注册、短信登录、重置密码、绑定手机）
 */
public class RegCodeReq extends BaseReq<RegCodeResp> {
    /**
     * user_name : 手机号（带 86 前缀）
     * accounttype : 帐号类型
     */
    public String user_name;
    public int accounttype;
    public String sign;

    public RegCodeReq(String user_name, byte accounttype, ResponseListener<RegCodeResp> listener) {
        super(ServerConfig.duWsUrl, RegCodeResp.class, listener);
        this.user_name = user_name;
        this.accounttype = accounttype;
        // Number, decimal type and the fixed suffix are joined with underscores and then digested,
        // so this request's sign matches the registration request's sign for the same inputs.
        String sign = user_name + "_" + accounttype + "_SIGN_SALT_PLACEHOLDER";
        this.sign = HashUtil.digestOfString(sign);
    }

    @Override
    protected String getOpType() {
        return "6003";
    }
}
