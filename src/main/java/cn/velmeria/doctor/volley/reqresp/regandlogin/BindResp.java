/*
 * Result of the "6012" bind request, carrying a reason string and the bound phone number.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import cn.velmeria.doctor.volley.BaseResp;

/** 
 * ClassName:  BindResp
 */
public class BindResp extends BaseResp {

	public String reason;
	public String bindPhone;
	@Override
	public String toString() {
		return "BindResp{" +
				"reason='" + reason + '\'' +
				", bindPhone='" + bindPhone + '\'' +
				'}';
	}
}
