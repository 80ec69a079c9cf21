/*
 * Static log gate: each call logs only when the level set by setlevel reaches its own level, all
 * at debug priority under one tag; level starts at 0, so nothing logs until setlevel raises it.
 */
package com.example.video.collection;

import android.util.Log;

public class Mylog 
{
	private static String tag = "video";
	
	public static final int LEVEL_ERROR = 1;
	public static final int LEVEL_INFO = 2;
	public static final int LEVEL_DEBUG = 3;
	public static final int LEVEL_NOLOG = 0;
	
	private static int level = 0;
	
	public static void error(String message)
	{
		if (level >= LEVEL_ERROR)
			Log.d(tag, message);
	}
	public static void info(String message)
	{
		if (level >= LEVEL_INFO)
		Log.d(tag, message);
	}
	public static void debug(String message)
	{
		if (level >= LEVEL_DEBUG)
		Log.d(tag, message);
	}
	public static void setlevel(int l)
	{
		level = l;
	}
}
