/*
 * Result of paying an order: the order id, paid amount and pay time, all kept as strings.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

/**
 * 订单支付
 */
public class PayAppointmentResp extends BaseResp {
    public String appointment_id;// 订单id
    public String pay_value;//支付金额
    public String pay_dt;// 支付时间

    /**
     * Debug string with each field quoted; the id comes back as a String, although
     * PayAppointmentReq sends it as an int.
     */
    @Override
    public String toString() {
        return "PayAppointmentResp{" +
                "appointment_id='" + appointment_id + '\'' +
                ", pay_value='" + pay_value + '\'' +
                ", pay_dt='" + pay_dt + '\'' +
                '}';
    }
}
