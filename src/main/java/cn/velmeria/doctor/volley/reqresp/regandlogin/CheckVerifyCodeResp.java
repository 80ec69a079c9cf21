/*
 * Result of the "6002" code check, with the same user id, auth key and pes connection fields as
 * the login results.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import cn.velmeria.doctor.volley.BaseResp;

/** 
 * ClassName:  CheckVerifyCodeResp
 */
public class CheckVerifyCodeResp extends BaseResp {
	public String userID;
	public String loginAuthKey;
	public String pesIP;
	public String pesPort;
	public String pesAddr;
	/**
	 * reson defaults to "-1" and keeps that value until another value is assigned.
	 */
	public String reson = "-1";

	@Override
	public String toString() {
		return "CheckVerifyCodeResp{" +
				"userID='" + userID + '\'' +
				", loginAuthKey='" + loginAuthKey + '\'' +
				", pesIP='" + pesIP + '\'' +
				", pesPort='" + pesPort + '\'' +
				", pesAddr='" + pesAddr + '\'' +
				", reson='" + reson + '\'' +
				'}';
	}
}
