/*
 * Exposes a native VP8 video encoder, decoder and RTP transport to Java through JNI; the
 * constructor loads the two native libraries so the native methods can bind. Results beyond one
 * return value come back through caller-supplied arrays, because Java passes primitives by value.
 */
package com.example.video.collection;

import android.content.Context;

public class WebrtcVp8RtpJni {
	public static final int kVideoJBufStateVeryGood	= 0;
	public static final int kVideoJBufStateOK		= 1;
	public static final int kVideoJBufStateNotGood	= 2;
	
	
	/**
	 * System.loadLibrary is a no-op for a library already loaded in this class loader, so creating
	 * further instances does not reload it.
	 */
	public WebrtcVp8RtpJni(Context context) {
		Mylog.info("Loading yuv...");
		System.loadLibrary("yuv");
		
		Mylog.info("Loading webrtc_vp8_rtp_jni...");
		System.loadLibrary("webrtc_vp8_rtp_jni");
	}
	
	public native void Init1(String remoteAddress, int remotePort, int localPort, int payloadType);
	/**
	 * Ports are Java shorts here, so a port above 32767 must be passed as its wrapped value, for
	 * example 50000 as -15536.
	 */
	public native void Init2(String remoteAddress, short remotePort, short localPort, int payloadType, int ssrc);
	public native void Uninit();
	
	public native void InitEncoder(int width, int height, int frameRate, int bitRate);
	public native void UninitEncoder();
	public native boolean SendEncodedFrame(byte[] encodedData, int encodedSize, int timestamp);
	public native int Encode(byte[] inputData, long encodedBytes, int isIFrame, byte[] outputData, int[] outputTimestamp);
	
	public native void InitDecoder();
	public native void UninitDecoder();
	/**
	 * Each array parameter is read back by the caller after the call, typically at index 0.
	 */
	public native boolean GetEncodedFrame(byte[] encodedData, int encodedFrameMaxSize, int[] receivedFrameSize, int[] receivedTimestamp, int[] elapseTime, boolean[] frameLost);
	public native int Decode(byte[] encodedData, int encodedSize, boolean isKeyFrame, boolean frameLost, byte[] decodedData, int[] decodedWidth, int[] decodedHeight, int[] decodedSize);
	public native int GetJBufState();
	
	public native void SendKeepAlivePacket(int interval);
}
