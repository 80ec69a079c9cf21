/*
 * Builds the "6011" account check from a user name and an int account type, and signs both values.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import app.common.HashUtil;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * ClassName:CheckAccountReq
 * Function: 检查帐号
 */
public class CheckAccountReq extends BaseReq<CheckAccountResp> {
    /**
     * user_name : 手机号
     * accounttype : 帐号类型
     */
    public String user_name;
    public int accounttype;
    public String sign;

    public CheckAccountReq(String user_name,int accounttype,ResponseListener<CheckAccountResp> listener) {
        super(ServerConfig.duWsUrl, CheckAccountResp.class, listener);
        this.user_name = user_name;
        this.accounttype = accounttype;
        // The int is appended as decimal, so name "a" with type 2 gives "a_2" plus the fixed
        // suffix before it is digested.
        String sign =   user_name + "_" + accounttype + "_SIGN_SALT_PLACEHOLDER";
        this.sign = HashUtil.digestOfString(sign);
    }

    @Override
    protected String getOpType() {
        return "6011";
    }
}
