/*
 * Result of the "6009" registration, carrying the user id, reson, the pes address, IP and port,
 * and a login auth key.
 */
package cn.velmeria.doctor.volley.reqresp.regandlogin;

import cn.velmeria.doctor.volley.BaseResp;

/** 
 * ClassName:  MessageRegisterResp
 */
public class MessageRegisterResp extends BaseResp {
	public String userID;
	/**
	 * Unlike the other login results, reson has no default here and stays null until it is
	 * assigned.
	 */
	public String reson;
	public String pesAddr;
	public String pesIP;
	public String pesPort;
	public String loginAuthKey;
	@Override
	public String toString() {
		return "MessageRegisterResp{" +
				"userID='" + userID + '\'' +
				", reson='" + reson + '\'' +
				", pesAddr='" + pesAddr + '\'' +
				", pesIP='" + pesIP + '\'' +
				", pesPort='" + pesPort + '\'' +
				", loginAuthKey='" + loginAuthKey + '\'' +
				'}';
	}
}
