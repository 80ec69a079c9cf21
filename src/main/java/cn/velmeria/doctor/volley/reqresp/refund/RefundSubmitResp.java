/*
 * Empty result type for op "5014"; it adds no fields to BaseResp.
 */
package cn.velmeria.doctor.volley.reqresp.refund;

import cn.velmeria.doctor.volley.BaseResp;

public class RefundSubmitResp extends BaseResp {
}
