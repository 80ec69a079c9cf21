/*
 * Carries only an int refund state, nested in ReportListInfo as user_refund_order; when unset it
 * reads 0.
 */
package cn.velmeria.doctor.volley.reqresp.entity;

import java.io.Serializable;

public class RefundBrief implements Serializable {
    public int refund_state;  // 退款状态

    @Override
    public String toString() {
        return "RefundBrief{" +
                "refund_state='" + refund_state + '\'' +
                '}';
    }
}
