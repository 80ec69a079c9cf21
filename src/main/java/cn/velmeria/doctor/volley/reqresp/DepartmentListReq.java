/*
 * Asks for the department list for one service type, sending it to ServerConfig.dWsUrl.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 科室列表 *
 ****************************************************************/
public class DepartmentListReq extends BaseReq<DepartmentListResp> {
	
	/**
	 * service_type is a String here, while ChangeScheduleReq and AppointmentSubmitReq carry it as
	 * an int.
	 */
	public String service_type;
	
	public DepartmentListReq(String service_type,ResponseListener<DepartmentListResp> listener) {
		// Uses the explicit URL constructor, like AreaListReq.
		super(ServerConfig.dWsUrl, DepartmentListResp.class, listener);
		this.service_type = service_type;
	}
	
	@Override
	protected String getOpType() {
		return "7007";
	}
}
