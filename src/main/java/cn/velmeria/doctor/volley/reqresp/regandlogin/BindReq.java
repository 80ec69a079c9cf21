/*
 * Builds the "6012" request that binds a third-party account to a phone number. The constructor
 * digests the password before storing it, and sign is computed afterwards from that digested
 * value, so swapping those two steps would change the signature.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import app.common.HashUtil;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * ClassName: BindReq
 * Function: 帐号绑定接口
 */
public class BindReq extends BaseReq<BindResp> {
    /**
     * bindphone : 绑定
     * verifycode : 手机号绑定验证码
     * password : 密码
     * accountlink : 第三方的openid/nickname
     * accounttype : 第三方帐号类型
     */
    public String bindphone;
    public String verifycode;
    public String password;
    public String accountlink;
    public String accounttype;
    public String sign;

    public BindReq(String bindphone, String verifycode, String password, String accountlink, String accounttype, ResponseListener<BindResp> listener) {
        super(ServerConfig.duWsUrl, BindResp.class, listener);
        this.bindphone = bindphone;
        this.verifycode = verifycode;
        this.password = HashUtil.digestOfString(password);
        this.accountlink = accountlink;
        this.accounttype = accounttype;
        // The signature input joins bindphone, verifycode, the hashed password, accountlink and
        // accounttype with underscores and then appends the fixed suffix; any null argument
        // appears as the text "null".
        String sign = this.bindphone + "_" + this.verifycode + "_" + this.password + "_" + accountlink + "_" + accounttype + "_SIGN_SALT_PLACEHOLDER";
        this.sign = HashUtil.digestOfString(sign);
    }

    @Override
    protected String getOpType() {
        return "6012";
    }
}
