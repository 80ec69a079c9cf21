/*
 * Request typed to AppointmentResp: it carries no fields of its own and differs from other
 * requests only in its fixed operation code.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 诊断详情 *
 ****************************************************************/
public class AppointmentReq extends BaseReq<AppointmentResp> {
	

	public AppointmentReq(ResponseListener<AppointmentResp> listener) {
		// Hands the response class and listener to BaseReq with no URL argument, unlike requests
		// that pass a ServerConfig URL.
		super(AppointmentResp.class, listener);
	}
	
	@Override
	protected String getOpType() {
		return "1013";
	}
}
