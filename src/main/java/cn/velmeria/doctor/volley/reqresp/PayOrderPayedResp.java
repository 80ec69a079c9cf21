/*
 * Reply to the payment statistics report; it holds an error string on top of the base fields.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

/**
 * 支付成功统计
 */
public class PayOrderPayedResp extends BaseResp {
    public String error;

    /**
     * Appends the base class's own toString after the closing brace.
     */
    @Override
    public String toString() {
        return "PayOrderPayedResp{" +
                "error='" + error + '\'' +
                '}' + super.toString();
    }
}
