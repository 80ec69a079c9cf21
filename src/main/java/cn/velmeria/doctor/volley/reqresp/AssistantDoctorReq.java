/*
 * Asks for the assisting doctor of one consultation, storing the consultation number given to the
 * constructor.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 获取协助医生 *
 ****************************************************************/
public class AssistantDoctorReq extends BaseReq<AssistantDoctorResp> {
	/**
	 * 问诊编号
	 */
	public int app_id;

	/**
	 * app_id is stored after super returns, so BaseReq's constructor sees it still at 0.
	 */
	public AssistantDoctorReq(int app_id, ResponseListener<AssistantDoctorResp> listener) {
		super(AssistantDoctorResp.class, listener);
		this.app_id = app_id;
	}
	
	@Override
	protected String getOpType() {
		return "5013";
	}
}
