/*
 * Reply to the "1025" call; its toString prints only its own three fields, not BaseResp's.
 */
package cn.velmeria.doctor.volley.reqresp;

import cn.velmeria.doctor.volley.BaseResp;

public class AddOrderResp extends BaseResp {

	public int appointment_id;
	public int user_id;
	public String error;

	@Override
	public String toString() {
		return "AddOrderResp{" + "appointment_id='" + appointment_id + '\'' + ", user_id='" + user_id
				+ '\'' + ", error='" + error + '\'' + '}';
	}
}
