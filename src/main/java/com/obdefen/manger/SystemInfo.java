/*
 * Holds client session state in one shared instance: user ID, PES address, IP and port, login auth
 * key, server sequence number, verify code and phone number. Callers reach it through getInstance
 * and use plain getters and setters, which do no locking or validation. init clears the
 * login-related fields back to zero or null.
 */
package com.obdefen.manger;

public class SystemInfo {

	private static SystemInfo instance;

	private int userID;                                                        // 用户ID
	private int pesPort;                                                    // PES PORT
	private int pesIP;                                                        // PES IP
	private long seqID;                                                    // 服务器消息序号
	private long channelID;                                                // Channel ID
	private int callId;                                                    // call id
	private int smsSeqID;                                                    // sms seq id
	private String pesAddr;                                                // PES服务器地址
	private String loginAuthKey;                                            // 登录用户验证key
	private String verifyCode;                                                // 验证码
	private String phoneNum;                                                // 手机号码

	/**
	 * Synchronized so that two threads calling it for the first time at once create only one
	 * instance. Every later call returns that same object.
	 */
	public static synchronized SystemInfo getInstance() {
		if (instance == null) {
			instance = new SystemInfo();
		}
		return instance;
	}

	public String getLoginAuthKey() {
		return loginAuthKey;
	}

	public String getPesAddr() {
		return pesAddr;
	}

	public int getPesIP() {
		return pesIP;
	}

	public int getPesPort() {
		return pesPort;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public long getSeqID() {
		return seqID;
	}

	/**
	 * 获取用户ID
	 * @return 返回用户ID
	 */
	public int getUserID() {
		return userID;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	/**
	 * Resets the user ID, auth key, PES address, IP, port and sequence ID. The verify code and
	 * phone number keep their values, so clearing them needs separate setter calls.
	 */
	public void init() {
		setUserID(0);
		setLoginAuthKey(null);
		setPesAddr(null);
		setPesIP(0);
		setPesPort(0);
		setSeqID(0);
	}

	public void setLoginAuthKey(String loginAuthKey) {
		this.loginAuthKey = loginAuthKey;
	}

	public void setPesAddr(String pesAddr) {
		this.pesAddr = pesAddr;
	}

	public void setPesIP(int pesIP) {
		this.pesIP = pesIP;
	}

	public void setPesPort(int pesPort) {
		this.pesPort = pesPort;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setSeqID(long seqID) {
		this.seqID = seqID;
	}

	/**
	 * 设置用户ID
	 * @param userID 用户ID
	 */
	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
