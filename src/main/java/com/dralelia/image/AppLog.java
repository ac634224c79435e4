package com.dralelia.image;

import android.util.Log;

/**
 * AppLog.java
 * Log wrapper class
 */

public class AppLog {
	
	/**
	 * Every method logs only while ImageUtils2.debug is true and is silent otherwise.
	 * message.toString() fails on null only when logging is on.
	 */
	public static void warn(String tag, Object message){
		if (ImageUtils2.debug) Log.w (tag,  message.toString());
	}
	
	public static void warnWithException(String tag, Object message, Exception e){
		if (ImageUtils2.debug) Log.w (tag,  message.toString() + e.getMessage());
	}
	
	public static void error(String tag, String message){
		if (ImageUtils2.debug) Log.e(tag, message);
	}
	
	public static void verbose(String tag, String message){
		if (ImageUtils2.debug) Log.v(tag, message);
	}

	public static void info(String tag, String message){
		if (ImageUtils2.debug) Log.i(tag, message);
	}
}
