/*
 * Removes one material item from an appointment, identified by appointment id, material id and the
 * picture string, all taken by the constructor.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 删除资料 *
 ****************************************************************/
public class DelMaterialReq extends BaseReq<DelMaterialResp> {
	public int appointment_id;
	public int material_id;
	public String material_pic;//资料图片

	/**
	 * material_pic is stored as given, so a null picture stays null.
	 */
	public DelMaterialReq(int appointment_id,int material_id,String material_pic,ResponseListener<DelMaterialResp> listener) {
		super(DelMaterialResp.class, listener);
		this.appointment_id = appointment_id;
		this.material_id = material_id;
		this.material_pic = material_pic;
	}

	@Override
	protected String getOpType() {
		return "1016";
	}
}
