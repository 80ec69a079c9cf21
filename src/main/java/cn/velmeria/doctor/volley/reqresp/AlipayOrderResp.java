/*
 * Payment parameters returned for "6104", all kept as Strings; toString prints them in declaration
 * order.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

public class AlipayOrderResp extends BaseResp {

    public String merchant_order_id;
    public String notify_url;
    public String partener_id;
    public String seller_id;
    /**
     * Kept as a String, like the amount the request sends and feeds into its sign.
     */
    public String amount;

    public String app_id;
    public String app_secret;
    public String trade_dt;
    public String private_key;
    public String response;

    @Override
    public String toString() {
        return "AlipayOrderResp{" +
                "merchant_order_id='" + merchant_order_id + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", partener_id='" + partener_id + '\'' +
                ", seller_id='" + seller_id + '\'' +
                ", amount='" + amount + '\'' +
                ", app_id='" + app_id + '\'' +
                ", app_secret='" + app_secret + '\'' +
                ", trade_dt='" + trade_dt + '\'' +
                ", private_key='" + private_key + '\'' +
                ", response='" + response + '\'' +
                '}';
    }
}
