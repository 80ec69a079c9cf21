/*
 * Response for a payment order: merchant and order details held as Strings, a nested WXResult, and
 * a second group of prepay-related Strings declared directly on the response.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.entity.WXResult;
import cn.velmeria.doctor.volley.BaseResp;

public class WechatOrderResp extends BaseResp {
    public String partener_id;  //商户ID
    public String notify_url;   //通知URL
    public String app_id;   //应用ID
    public String app_secret;   //应用密钥
    public String merchant_order_id;    //商户充值订单号
    public String amount;   //充值金额
    public String trade_dt; //充值时间
    public WXResult wxresult;

    /**
     * These five fields are read from the response itself, not from wxresult; note that appid is a
     * separate field from app_id above.
     */
    public String prepay_id;
    public String appid;
    public String openid;
    public String sign;
    public String nonce_str;


    /**
     * Lists all thirteen fields in declaration order, quoting each String and printing wxresult
     * through its own toString.
     */
    @Override
    public String toString() {
        return "WechatOrderResp{" +
                "partener_id='" + partener_id + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", app_id='" + app_id + '\'' +
                ", app_secret='" + app_secret + '\'' +
                ", merchant_order_id='" + merchant_order_id + '\'' +
                ", amount='" + amount + '\'' +
                ", trade_dt='" + trade_dt + '\'' +
                ", wxresult=" + wxresult +
                ", prepay_id='" + prepay_id + '\'' +
                ", appid='" + appid + '\'' +
                ", openid='" + openid + '\'' +
                ", sign='" + sign + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                '}';
    }
}
