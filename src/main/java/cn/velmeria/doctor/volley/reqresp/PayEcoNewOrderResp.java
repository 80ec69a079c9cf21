/*
 * Payment-order details returned when a PayEco order is created: the channel, merchant and order
 * ids, the amount, the trade time and a signature.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

/**
 * PayEco生成新订单
 */
public class PayEcoNewOrderResp extends BaseResp {
    public String pay_ver;// 支付渠道 1, alipay 2, wechat 3, payecocard（易联支付卡） 4, bank_credit（D+信用卡） 5, bank_debit（D+储蓄卡） 6, payecoNL（PayecoNL银行） 7, bank_credit_pc（D+PC信用卡）8, bank_debit_pc（D+PC储蓄卡）
    public String merchant_id;// 商户编号
    public String merchant_order_id;//第三方订单 ID
    public String amount;// 支付金额
    public String trade_dt;// 交易时间
    public String order_id;// 支付成功后得到的支付平台订单 ID
    public String sign;// 通知数据签名，有 sign 参数表示数据有进行签名用于验证数据的可靠性

    /**
     * Debug string that prints the inherited code field first, so the outcome shows next to the
     * payment details.
     */
    @Override
    public String toString() {
        return "PayEcoNewOrderResp{" +
                "code='" + code + '\'' +
                ", pay_ver='" + pay_ver + '\'' +
                ", merchant_id='" + merchant_id + '\'' +
                ", merchant_order_id='" + merchant_order_id + '\'' +
                ", amount='" + amount + '\'' +
                ", trade_dt='" + trade_dt + '\'' +
                ", order_id='" + order_id + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
