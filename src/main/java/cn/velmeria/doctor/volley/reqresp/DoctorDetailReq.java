/*
 * Asks for one doctor's details by the doctor's user id.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 医生详细信息 *
 ****************************************************************/
public class DoctorDetailReq extends BaseReq<DoctorDetailResp> {
	public int doc_user_id;

	/**
	 * The id is stored after super returns, so BaseReq's constructor sees doc_user_id still at 0.
	 */
	public DoctorDetailReq(int doc_user_id, ResponseListener<DoctorDetailResp> listener) {
		super(DoctorDetailResp.class, listener);
		this.doc_user_id = doc_user_id;
	}
	
	
	@Override
	protected String getOpType() {
		return "1003";
	}
}
