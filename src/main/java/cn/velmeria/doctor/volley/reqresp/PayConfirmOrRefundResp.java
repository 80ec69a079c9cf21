/*
 * Reply to PayConfirmOrRefundReq that echoes back only the order id, as a string.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

/**
 * 确认或者退款
 */
public class PayConfirmOrRefundResp extends BaseResp {
    public String appointment_id;// 订单id

    @Override
    public String toString() {
        return "PayConfirmOrRefundResp{" +
                "appointment_id='" + appointment_id + '\'' +
                '}';
    }
}
