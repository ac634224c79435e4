package com.dralelia.image;

import android.util.Log;

/**
 * AppLog.java
 * Log wrapper class
 */

public class AppLog {
	
	/**
	 * Every method logs only while ImageUtils2.cropping is true and is silent otherwise.
	 * message.toString() fails on null only when logging is on.
	 */
	public static void warn(String tag, Object message){
		if (ImageUtils2.cropping) Log.w (tag,  message.toString());
	}
	
	public static void warnWithException(String tag, Object message, Exception e){
		if (ImageUtils2.cropping) Log.w (tag,  message.toString() + e.getMessage());
	}
	
	public static void error(String tag, String message){
		if (ImageUtils2.cropping) Log.e(tag, message);
	}
	
	public static void verbose(String tag, String message){
		if (ImageUtils2.cropping) Log.v(tag, message);
	}

	public static void info(String tag, String message){
		if (ImageUtils2.cropping) Log.i(tag, message);
	}
}
