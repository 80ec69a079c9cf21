/*
 * Appointment-list request under code "1020"; it has no fields of its own, so only the response
 * class and listener are passed up.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

public class AppointListReq extends BaseReq<AppointListResp> {

	public AppointListReq(ResponseListener<AppointListResp> listener) {
		super(AppointListResp.class, listener);
	}

	@Override
	protected String getOpType() {
		return "1020";
	}
}
