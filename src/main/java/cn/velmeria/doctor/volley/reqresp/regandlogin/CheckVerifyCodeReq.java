package cn.velmeria.doctor.volley.reqresp.regandlogin;

import app.common.HashUtil;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * ClassName: CheckVerifyCodeReq
 * Function: 核对验证码
 */
public class CheckVerifyCodeReq extends BaseReq<CheckVerifyCodeResp> {
    /**
     * user_name : 手机号
     * verify_code : 用户输入的验证码
     * request_type : 请求验证码的类型
     * password : 密码
     * userorigin : 用户app菜单选项来源 2
     */
    public String user_name;
    public String verify_code;
    public String request_type;
    public String password;
    public String userorigin;
    public String sign;

    /**
     *
     * @param user_id             用户id
     * @param user_name           手机号
     * @param verify_code         用户输入的验证码
     * @param request_type        请求验证码的类型
     * @param password            密码
     * @param listener            回调
     */
    public CheckVerifyCodeReq(int user_id, String user_name, String verify_code, byte request_type, String password, ResponseListener<CheckVerifyCodeResp> listener) {
        super(ServerConfig.duWsUrl, CheckVerifyCodeResp.class, listener);
        // user_id is inherited from BaseReq
        this.user_id = user_id + "";
        this.user_name = user_name;
        this.verify_code = verify_code;
        this.request_type = request_type + "";
        this.password = password;
        this.userorigin = "2";
        String sign = 6002+"_"+user_id+"_SIGN_SALT_PLACEHOLDER";
        this.sign = HashUtil.digestOfString(sign);
    }

    @Override
    protected String getOpType() {
        return "6002";
    }
}
