package com.dralelia.image;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Cache mechanism which lets you obtain a Typeface instance for a specified font file included in the assets
 */

public class FontCache {
	
	private static String[] FONT_PATHS= new String[]{
		"fonts/KaushanScript-Regular.otf",
		"fonts/Pacifico.ttf",
		"fonts/Sansation_Regular.ttf",
		"fonts/airstream.ttf",
		"fonts/bearpaw.ttf",
		"fonts/belligerent.ttf",
		"fonts/anudrg.ttf",
		"fonts/sansita_font.ttf",
		"fonts/DancingScript_Regular.otf",
		"fonts/roboto_thin.ttf",
		"fonts/roboto_condensed.ttf",
		"fonts/Forque.ttf",};
	
	/**
	 * The length matches FONT_PATHS (12), so index must be 0 to 11. Each font is read from assets
	 * on first request only, without synchronization.
	 */
	private static Typeface[] typefaces= new Typeface[12];
	private static boolean initialized=false;
    
	//Provides an interface to import the fonts and obtain references to them for use in Android devices
	
	public static Typeface getTypeface(Context context, int index){		
		if(typefaces[index]== null)
			typefaces[index]=Typeface.createFromAsset(context.getAssets(), FONT_PATHS[index]);
		
		return typefaces[index];
	} 
}
