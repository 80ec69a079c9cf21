/*
 * Result of the "6006" login, holding the user name and id, the pesAddr, pesIP and pesPort values,
 * and a loginAuthKey.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import cn.velmeria.doctor.volley.BaseResp;

/** 
 * ClassName:  ActiveAccountResp
 * Description: 用户登录请求返回
 */
public class ActiveAccountResp extends BaseResp {
	public String user_name;
	/**
	 * reson starts as "-1" and reads "-1" until a value is assigned to it.
	 */
	public String reson = "-1";
	public String userID;
	public String pesAddr;
	public String pesIP;
	public String pesPort;
	public String loginAuthKey;

	@Override
	public String toString() {
		return "ActiveAccountResp{" +
				"user_name='" + user_name + '\'' +
				", reson='" + reson + '\'' +
				", userID='" + userID + '\'' +
				", pesAddr='" + pesAddr + '\'' +
				", pesIP='" + pesIP + '\'' +
				", pesPort='" + pesPort + '\'' +
				", loginAuthKey='" + loginAuthKey + '\'' +
				'}';
	}
}
