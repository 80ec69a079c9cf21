/*
 * Describes the assisting doctor for an appointment with int ids and three strings.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

/*****************************************************************
 * * 协助医生信息 *
 ****************************************************************/
public class AssistantDoctorResp extends BaseResp {

	public int appointment_id;
	public int user_id;
	/**
	 * The three strings start empty rather than null, so display code can use them directly; the
	 * two ids still default to 0.
	 */
	public String user_name = "";
	public String avater_file = "";
	public String phone_num = "";

	@Override
	public String toString() {
		return "AssistantDoctorResp{" +
				"appointment_id='" + appointment_id + '\'' +
				", user_id='" + user_id + '\'' +
				", user_name='" + user_name + '\'' +
				", avater_file='" + avater_file + '\'' +
				", phone_num='" + phone_num + '\'' +
				'}';
	}
}
