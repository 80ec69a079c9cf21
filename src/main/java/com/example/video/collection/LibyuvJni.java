/*
 * Declares native image routines; constructing an instance loads the native library named yuv, and
 * the Context argument is unused. The four crop-rotate calls share one signature: source buffer
 * with width and height, destination buffer, and a left, top, width, height rectangle. The two
 * ARGB calls differ only in int or byte output.
 */
package com.example.video.collection;

import android.content.Context;

public class LibyuvJni 
{
	public LibyuvJni(Context cxt)
	{
		Mylog.info("Loading yuv...");
		System.loadLibrary("yuv");
	}
	public native boolean NV21ToI420CropRotate0(
			byte [] srcYuv, 
			int srcWidth,
			int srcHeight, 
			byte [] dstYuv, 
			int iLeft,
			int iTop, 
			int iWidth, 
			int iHeight);
	public native boolean NV21ToI420CropRotate90(
			byte [] srcYuv, 
			int srcWidth,
			int srcHeight, 
			byte [] dstYuv, 
			int iLeft,
			int iTop, 
			int iWidth, 
			int iHeight);
	public native boolean NV21ToI420CropRotate180(
			byte [] srcYuv, 
			int srcWidth,
			int srcHeight, 
			byte [] dstYuv, 
			int iLeft,
			int iTop, 
			int iWidth, 
			int iHeight);
	public native boolean NV21ToI420CropRotate270(
			byte [] srcYuv, 
			int srcWidth,
			int srcHeight, 
			byte [] dstYuv, 
			int iLeft,
			int iTop, 
			int iWidth, 
			int iHeight);
	public native boolean I420ToARGB(byte [] yuv, int iWidth, int iHeight,  
			int[] argb);
	public native boolean I420ToARGBBytes(byte [] yuv, int iWidth, int iHeight,  
			byte[] argb);
}
