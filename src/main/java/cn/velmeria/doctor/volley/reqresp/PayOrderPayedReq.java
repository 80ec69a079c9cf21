/*
 * Reports a payment result for statistics to ServerConfig.dpWsUrl. The constructor copies the
 * trade fields and then signs them with this class's own getSignMd5 override. That override joins
 * the values with underscores and hashes the result through HashUtil. The constants give the order
 * type and trade status strings that callers pass in.
 */
package cn.velmeria.doctor.volley.reqresp;

import app.common.HashUtil;
import app.device.Logger2;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/**
 * 支付成功统计
 */
public class PayOrderPayedReq extends BaseReq<PayOrderPayedResp> {
    /**
     * Order type codes for the order_type argument; the constructor does not enforce them.
     */
    public static final String ORDER_TYPE_PAYECO = "1";
    public static final String ORDER_TYPE_ALIPAY = "2";
    public static final String ORDER_TYPE_WECHAT = "3";
    /**
     * Trade status codes for the trade_status argument; these are not enforced either.
     */
    public static final String TRADE_STATUS_NEW_ORDER = "0";
    public static final String TRADE_STATUS_PAYED = "1";
    public static final String TRADE_STATUS_FAILED = "2";
    public String merchant_order_id;// 订单Id
    public String total_fee;// 支付金额
    public String trade_dt;// 交易时间
    public String trade_status;
    public String order_type;
    public String appointment_id;
    public String sign;

    public PayOrderPayedReq(String merchant_order_id, String total_fee, String trade_dt, String trade_status, String order_type, String appointment_id,
                            ResponseListener<PayOrderPayedResp> listener) {
        super(ServerConfig.dpWsUrl, PayOrderPayedResp.class, listener);
        this.merchant_order_id = merchant_order_id;
        this.total_fee = total_fee;
        this.trade_dt = trade_dt;
        this.trade_status = trade_status;
        this.order_type = order_type;
        this.appointment_id = appointment_id;
        // This runs after the fields are assigned. user_id is the inherited field as it stands at
        // this moment, and appointment_id is not part of the signature. Virtual dispatch makes
        // this call use the override below.
        this.sign = getSignMd5(total_fee, user_id, merchant_order_id, trade_status, order_type);
    }

    @Override
    protected String getSignMd5(String... values) {
        // Values are joined with "_" in argument order, the first one without a prefix:
        // ("10","7","M1","1","2") gives "10_7_M1_1_2". A null value appears as "null", and an
        // empty or null argument list leaves the string empty.
        String strPreMd5 = "";
        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                if (i != 0) {
                    strPreMd5 += "_" + value;
                    continue;
                }
                strPreMd5 += value;
            }
        }
        // Logs the joined string before it is hashed.
        Logger2.log(PayOrderPayedReq.class.getSimpleName() + "->getSignMd5()->preMd5", strPreMd5);
        return HashUtil.digestOfString(strPreMd5);
    }

    @Override
    protected String getOpType() {
        return "6105";
    }
}
