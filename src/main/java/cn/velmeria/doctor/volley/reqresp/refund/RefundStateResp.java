/*
 * Result of the "5015" refund-state query. The outer class holds the appointment id and refund
 * state as ints plus an insert time string, and orderinfo nests the order's own values.
 */
package cn.velmeria.doctor.volley.reqresp.refund;

import cn.velmeria.doctor.volley.BaseResp;

public class RefundStateResp extends BaseResp {
    public int appointment_id;
    public int refund_state;
    public String insert_dt;
    /**
     * toString appends this nested object without quotes, so a null orderinfo prints as
     * orderinfo=null.
     */
    public OrderInfo orderinfo;

    @Override
    public String toString() {
        return "RefundStateResp{" +
                "appointment_id='" + appointment_id + '\'' +
                ", refund_state='" + refund_state + '\'' +
                ", insert_dt='" + insert_dt + '\'' +
                ", orderinfo=" + orderinfo +
                '}';
    }

    public static class OrderInfo {
        /**
         * Every OrderInfo value is a string, including the amount and the ids, unlike the int ids
         * on the outer class.
         */
        public String pay_value;
        public String appointment_id;
        public String package_id;
        public String insert_dt;

        @Override
        public String toString() {
            return "OrderInfo{" +
                    "pay_value='" + pay_value + '\'' +
                    ", appointment_id='" + appointment_id + '\'' +
                    ", package_id='" + package_id + '\'' +
                    ", insert_dt='" + insert_dt + '\'' +
                    '}';
        }
    }
}
