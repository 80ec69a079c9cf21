/*
 * Result of the "5020" request, holding one remark string; toString wraps it in single quotes, so
 * a null remark prints as 'null'.
 */
package cn.velmeria.doctor.volley.reqresp.refund;

import cn.velmeria.doctor.volley.BaseResp;

public class RefundNoticeResp extends BaseResp {
    public String remark;

    @Override
    public String toString() {
        return "RefundNoticeResp{" +
                "remark='" + remark + '\'' +
                '}';
    }
}
