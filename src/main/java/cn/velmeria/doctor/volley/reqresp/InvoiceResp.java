/*
 * Adds no fields, so callers can use only BaseResp members.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

public class InvoiceResp extends BaseResp {

}
