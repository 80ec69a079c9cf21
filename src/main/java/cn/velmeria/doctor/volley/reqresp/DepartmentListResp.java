/*
 * Wraps the list of DepartmentListInformation records returned for DepartmentListReq.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

import java.io.Serializable;
import java.util.List;

/*****************************************************************
 * * 科室列表 *
 ****************************************************************/
public class DepartmentListResp extends BaseResp implements Serializable {

	/**
	 * Starts null until assigned.
	 */
	public List<DepartmentListInformation> department_list;

	@Override
	public String toString() {
		return "DepartmentListResp{" +
				"department_list=" + department_list +
				'}';
	}
}
