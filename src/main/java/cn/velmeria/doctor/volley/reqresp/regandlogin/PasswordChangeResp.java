/*
 * Result of the "6008" password change, holding the user id, a newpwd value and a reason, all as
 * strings.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import cn.velmeria.doctor.volley.BaseResp;

/** 
 * ClassName:  PasswordChangeResp
 */
public class PasswordChangeResp extends BaseResp {

	public String user_id;
	public String newpwd;
	public String reason;
	@Override
	public String toString() {
		return "PasswordChangeResp{" +
				"user_id='" + user_id + '\'' +
				", newpwd='" + newpwd + '\'' +
				", reason='" + reason + '\'' +
				'}';
	}
}
