/*
 * Minimal registration result holding a user id and a reson string that starts as "-1".
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import cn.velmeria.doctor.volley.BaseResp;

/** 
 * ClassName:  RegAccountResp
 */
public class RegAccountResp extends BaseResp {

	public String userID;
	public String reson = "-1";
	@Override
	public String toString() {
		return "RegCodeResp{" +
				"userID='" + userID + '\'' +
				", reson='" + reson + '\'' +
				'}';
	}
}
