/*
 * Wraps the inherited static native calls as instance methods. Request passes the command and
 * params through unchanged, and closeClient calls teardown. openClient always passes an empty
 * string as the password argument.
 */
package com.obdefen.manger;

/**
 * dcp接口
 */

public class PpcpInterface extends PPCPJNIInterface {

	public  String Request(String command, String params) {
		return PPCPJNIInterface.request(command,params);
	}

	public  boolean closeClient() {
		return PPCPJNIInterface.uninitInterface();
	}

	public  boolean openClient(CallbackInterface cbInterface, String loginAccount, int platform) {
		return PPCPJNIInterface.initInterface(cbInterface, loginAccount, "", platform);
	}
}
