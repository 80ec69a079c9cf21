package com.obdefen.manger;

/**
 * 传给 initInterface 的回调对象：dcp 库按函数名回调 onRecvData。
 */
public interface CallbackInterface {

	/**
	 * @param type     结果码，0 为成功
	 * @param function 回调函数名，如 onLogin
	 * @param data     JSON 数据
	 */
	void onRecvData(int type, String function, String data);
}
