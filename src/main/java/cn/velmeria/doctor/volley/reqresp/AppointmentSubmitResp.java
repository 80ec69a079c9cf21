/*
 * Holds the result of submitting a consultation form: the new appointment and user ids as ints,
 * two password strings, a serial number and a predicted treatment date.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

/*****************************************************************
 * *
 * 提交问诊单返回
 *
 ****************************************************************/
public class AppointmentSubmitResp extends BaseResp {

	/**
	 * 预约id
	 */
	public int appointment_id;

	/**
	 * 用户id
	 */
	public int user_id;

	/**
	 * 支付密码
	 */
	public String pay_password;

	/**
	 * 分享密码
	 */
	public String share_password;

	/**
	 * 问诊单号
	 */
	public int serial_number;

	/**
	 * 预计治疗时间
	 */
	public String predict_cure_dt;

	@Override
	public String toString() {
		// Int fields print without quotes here, e.g. serial_number=5, while the string fields are
		// quoted.
		return "AppointmentSubmitResp{" +
				"appointment_id=" + appointment_id +
				", user_id=" + user_id +
				", pay_password='" + pay_password + '\'' +
				", share_password='" + share_password + '\'' +
				", serial_number=" + serial_number +
				", predict_cure_dt='" + predict_cure_dt + '\'' +
				'}';
	}
}
