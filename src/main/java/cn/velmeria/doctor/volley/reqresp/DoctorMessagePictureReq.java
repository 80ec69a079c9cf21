/*
 * Asks for the doctor's message pictures for one consultation and one repeat-visit number, both
 * taken by the constructor.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 医生留言图片 *
 ****************************************************************/
public class DoctorMessagePictureReq extends BaseReq<DoctorMessagePictureResp> {

	public int app_id;
	public int recure_num;

	/**
	 * Both ints are stored after the BaseReq constructor has run.
	 */
	public DoctorMessagePictureReq(int app_id, int recure_num, ResponseListener<DoctorMessagePictureResp> listener) {
		super(DoctorMessagePictureResp.class, listener);
		this.app_id = app_id;
		this.recure_num = recure_num;
	}

	@Override
	protected String getOpType() {
		return "5021";
	}

}
