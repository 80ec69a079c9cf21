/*
 * Adds no fields, so a call's outcome is visible only through BaseResp.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

public class IssueInvoiceResp extends BaseResp {

}
