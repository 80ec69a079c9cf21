/*
 * Builds the "6008" password change. Both passwords are digested into oldpwd and newpwd, while
 * sign digests the current user id together with the two passwords as they were passed in.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import app.common.HashUtil;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/** 
 * ClassName:  PasswordChangeReq
 * Description: 修改密码
 */
public class PasswordChangeReq extends BaseReq<PasswordChangeResp> {

    public String oldpwd;
    public String newpwd;
    public String sign;

    public PasswordChangeReq(String oldpassword, String newpassword, ResponseListener<PasswordChangeResp> listener) {
        super(ServerConfig.duWsUrl, PasswordChangeResp.class, listener);
        this.oldpwd = HashUtil.digestOfString(oldpassword);
        this.newpwd = HashUtil.digestOfString(newpassword);
        // getUserInfoUsing() must return a user object, or this call throws. For example, user id
        // 7 with passwords "x" and "y" signs the string "7_x_y".
        String sign = AppApplication.getInstance().getUserInfoUsing().getUserId() + "_" + oldpassword + "_" + newpassword;
        this.sign = HashUtil.digestOfString(sign);
    }

    @Override
    protected String getOpType() {
        return "6008";
    }
}
