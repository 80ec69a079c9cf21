package com.obdefen.manger;

/**
 * There is a single abstract method, so a lambda can implement this.
 */
public interface PpcpListener {

	/**
	 * @param code 错误码
	 * @param msg  错误消息
	 * @param body 返回的信息体
	 */
	void onRecvData(int code, String msg,String body);

}
