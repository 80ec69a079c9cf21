/*
 * Payment-order request under code "6104", sent to ServerConfig.dpWsUrl; the constructor stamps a
 * sign made from the amount, the current user's id and the app key.
 */
package cn.velmeria.doctor.volley.reqresp;

import app.common.HashUtil;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AlipayOrderReq extends BaseReq<AlipayOrderResp> {

    public AlipayOrderReq(String amount, String appointment_id, ResponseListener<AlipayOrderResp> listener) {
        super(ServerConfig.dpWsUrl, AlipayOrderResp.class, listener);
        this.amount = amount;
        this.appointment_id = appointment_id;
        long userId = AppApplication.getInstance().getUserInfoUsing().getUserId();
        // For example, amount "12.50" and user 1001 give "12.50_1001_" followed by the app key,
        // which HashUtil.digestOfString then hashes.
        this.sign = HashUtil.digestOfString(amount + "_" + String.valueOf(userId) + "_" + AppApplication.getInstance().getAppKey());
    }

    public String appointment_id;
    public String amount;
    public String sign;
    /**
     * Field initializers run before the constructor body, so this is already 1 while the
     * constructor runs, even though it is declared below it.
     */
    public int alipay_type = 1;

    @Override
    protected String getOpType() {
        return "6104";
    }
}
