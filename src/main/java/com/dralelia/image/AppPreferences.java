/*
 * Static readers and writers over the app's default SharedPreferences. The license flag uses a
 * literal key and defaults to granted. The tool-activity and status-bar flags take their keys from
 * string resources and default to shown and hidden. The image size limit and file format are
 * stored as strings and parsed on each read.
 */
package com.dralelia.image;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.smoothie.lite.R;

public class AppPreferences {
	 
	 public static void setLicenseGranted(Context ctx, boolean granted){
		 final SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(ctx);
		 final SharedPreferences.Editor editor= prefs.edit();
		 editor.putBoolean("license granted", granted);
		 // apply writes asynchronously, so the new value is visible in memory at once but may not
		 // yet be on disk.
		 editor.apply();	 
	 }
	 
	 public static boolean isToolActivityShown(Activity act){
		 final SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(act);
		 return prefs.getBoolean(act.getResources().getString(R.string.show_tool_activity),true);	 
	 }
	 
	 public static boolean isStatusbarShown(Activity act){
		 final SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(act);
		 return prefs.getBoolean(act.getResources().getString(R.string.show_statusbar),false);	 
	 }
	 
	 public static boolean isLicenseGranted(Context ctx){
		 final SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(ctx);
		 return prefs.getBoolean("license granted", true);
		 	 
	 }
	 
	 public static int getImageSizeLimit(Context ctx){
		final SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(ctx);
		String sizeLimit= prefs.getString("image_size", "6");
		AppLog.error("Preferences", "Size limit"+ sizeLimit);
		// Parses the stored string as an integer, so the default "6" gives 6; a non-numeric value
		// throws NumberFormatException.
		return new Integer(sizeLimit);
	 }
	 
	 public static ImageFormat getImageFormat(Context ctx){
		 final SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(ctx);
		 String formatKey= ctx.getResources().getString(R.string.file_format);
		 String formatLabel=  prefs.getString(formatKey, "JPEG");
		 // fromLabel throws IllegalArgumentException for any stored label other than "JPEG" or
		 // "PNG".
		 ImageFormat format= ImageFormat.fromLabel(formatLabel);
		 AppLog.error("Preferences", "Returning "+format.getLabel());		
		 return format;
	}

}
