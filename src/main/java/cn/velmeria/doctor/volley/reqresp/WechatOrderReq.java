/*
 * Payment order request sent with ServerConfig.dpWsUrl; the constructor stores amount and
 * appointment_id and derives sign from the amount, the current user id and the app key.
 */
package cn.velmeria.doctor.volley.reqresp;

import app.common.HashUtil;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class WechatOrderReq extends BaseReq<WechatOrderResp> {
    public String amount;   //充值金额
    public String sign; //签名：amount_user_id_app_key
    public String appointment_id;

    public WechatOrderReq(String amount, String appointment_id, ResponseListener<WechatOrderResp> listener) {
        super(ServerConfig.dpWsUrl, WechatOrderResp.class, listener);
        this.amount = amount;
        this.appointment_id = appointment_id;
        // Example: amount "10" with user id 42 gives "10_42_" followed by the app key, which is
        // then hashed; getUserInfoUsing() must return a user at this point, and sign is computed
        // only here, so a later change to amount does not update it.
        String text = amount + "_" + String.valueOf(AppApplication.getInstance().getUserInfoUsing().getUserId()) + "_" + AppApplication.getInstance().getAppKey();
        this.sign = HashUtil.digestOfString(text);
    }

    @Override
    protected String getOpType() {
        return "6106";
    }
}
