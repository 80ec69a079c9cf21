/*
 * Moves an appointment to another schedule slot, taking the appointment, schedule and service-type
 * numbers in the constructor.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseReq;
import cn.velmeria.doctor.volley.ResponseListener;

/*****************************************************************
 * * 更换排班 *
 ****************************************************************/
public class ChangeScheduleReq extends BaseReq<ChangeScheduleResp> {
	/**
	 *  预约编号
	 */
	public int appointment_id;

	/**
	 *  排班编号
	 */
	public int scheduing_id;

	/**
	 *  服务类型
	 */
	public int service_type;

	/**
	 * All three ints are required arguments, so a caller cannot leave any of them at the default 0
	 * by mistake.
	 */
	public ChangeScheduleReq(int appointment_id,int scheduing_id,int service_type,ResponseListener<ChangeScheduleResp> listener) {
		super(ChangeScheduleResp.class, listener);
		this.appointment_id = appointment_id;
		this.scheduing_id = scheduing_id;
		this.service_type = service_type;
	}
	
	@Override
	protected String getOpType() {
		return "1035";
	}
}
