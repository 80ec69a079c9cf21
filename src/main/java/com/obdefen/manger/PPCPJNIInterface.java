/*
 * A static initializer loads four native libraries, starting with the C++ runtime. The class then
 * exposes three static native methods: initialization with a callback and login details, teardown,
 * and a string command request.
 */
package com.obdefen.manger;

public class PPCPJNIInterface extends JNIBase {
	private static int callID = 0;
	static {
		loadLib("c++_shared"); // 优先加载libc++_shared.so
		loadLib("commonutils");
		loadLib("jingle_peerconnection_so");
		loadLib("dcp");
	}

	public static native boolean initInterface(CallbackInterface cbInterface, String loginAccount, String pwd, int platform);

	public static native boolean uninitInterface();

	public static native String request(String command, String params);
}
