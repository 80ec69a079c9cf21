/*
 * Returns the ids of the removed material item.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

/*****************************************************************
 * * 删除资料返回 *
 ****************************************************************/
public class DelMaterialResp extends BaseResp {
	
	/**
	 * Both ids are Strings here, while DelMaterialReq sends them as ints.
	 */
	public String appointment_id;
	public String material_id;

	@Override
	public String toString() {
		return "DelMaterialResp{" +
				"appointment_id='" + appointment_id + '\'' +
				", material_id='" + material_id + '\'' +
				'}';
	}
}
