/*
 * Creates a new PayEco order sent to ServerConfig.dpWsUrl. It carries the amount, description,
 * extra data, order id and a signature that is built once at construction.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * PayEco生成新订单
 */
public class PayEcoNewOrderReq extends BaseReq<PayEcoNewOrderResp> {
    public String amount;
    public String order_desc;
    public String ext_data;
    public String appointment_id;
    public String sign;

    public PayEcoNewOrderReq(String amount, String order_desc, String ext_data, String appointment_id,
                             ResponseListener<PayEcoNewOrderResp> listener) {
        super(ServerConfig.dpWsUrl, PayEcoNewOrderResp.class, listener);
        this.amount = amount;
        this.order_desc = order_desc;
        this.ext_data = ext_data;
        this.appointment_id = appointment_id;
        // The signature covers amount, order_desc and ext_data plus the application key, in that
        // order, but not appointment_id. Because it is computed only here, changing those fields
        // afterwards leaves sign out of date.
        this.sign = getSignMd5(amount, order_desc, ext_data, AppApplication.getInstance().getAppKey());
    }

    @Override
    protected String getOpType() {
        return "6102";
    }
}
