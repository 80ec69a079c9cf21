/*
 * Result of the "6011" account check, carrying a reason, the user id and a bindInfo string.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import cn.velmeria.doctor.volley.BaseResp;

/** 
 * ClassName:  CheckAccountResp
 * Function: 检查帐号结果
 */
public class CheckAccountResp extends BaseResp {

	public String reason;
	public String user_id;
	public String bindInfo; //绑定信息

	@Override
	public String toString() {
		return "CheckAccountResp{" +
				"reason='" + reason + '\'' +
				", user_id='" + user_id + '\'' +
				", bindInfo='" + bindInfo + '\'' +
				'}';
	}
}
