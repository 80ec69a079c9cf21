/*
 * Returns the department list as an ArrayList of DepartmentListInfo plus a token string that the
 * field comment describes as the last update time.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;
import cn.velmeria.doctor.volley.reqresp.entity.DepartmentListInfo;

import java.io.Serializable;
import java.util.ArrayList;

/*****************************************************************
 * * 科室列表信息 *
 ****************************************************************/
public class DepartmentListInfoResp extends BaseResp implements Serializable{

	/**
	 * 科室信息列表
	 */
	public ArrayList<DepartmentListInfo> list;
	/**
	 * 最后更新时间
	 */
	public String token;

	@Override
	public String toString() {
		// Prints token before list, the reverse of the field order.
		return "DepartmentListInfoResp{" +
				"token='" + token + '\'' +
				", list=" + list +
				'}';
	}
}
