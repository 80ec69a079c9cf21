/*
 * Asks for one department's information by department id.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 科室信息 *
 ****************************************************************/
public class DepartmentInfoReq extends BaseReq<DepartmentInfoResp> {
	
	/**
	 * The initializer "0" is overwritten right away by the constructor argument, so passing null
	 * leaves department_id null.
	 */
	public String department_id = "0";

	public DepartmentInfoReq(String department_id,ResponseListener<DepartmentInfoResp> listener) {
		super(DepartmentInfoResp.class, listener);
		this.department_id = department_id;
	}
	
	@Override
	protected String getOpType() {
		return "1032";
	}
}
