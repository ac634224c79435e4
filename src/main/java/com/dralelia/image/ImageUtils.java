/*
 * Stateless helpers for dp conversion, point distance, mapping values to and from percentages, and
 * loading and scaling bitmaps.
 */
package com.dralelia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class ImageUtils {
	
	//Convert a dp value to pixels
	public static float dpToPx(float dpValue, Context ctx){
		// Takes 160 dpi as the baseline density, so at 480 dpi, 10 dp gives 30 px.
		return (ctx.getResources().getDisplayMetrics().densityDpi / 160f) * dpValue;
	}
		
		
	public static float distance(ControlPoint p1, ControlPoint p2){
		return (float) Math.sqrt(
				((p1.posX- p2.posX)*(p1.posX- p2.posX)) + ((p1.posY- p2.posY)*(p1.posY- p2.posY))
				);
	}
	
	//Convert a value from a specified range to a percentage
	public static int toPercent(double min, double max, double value) {
		// Example: min 0, max 200 and value 50 give 25; the result is truncated toward zero by the
		// int cast.
		return (int) (((value - min) / (max - min)) * 100.0);
	}
	
	public static Bitmap loadBitmap(Context ctx, int resId){
		return BitmapFactory.decodeResource(ctx.getResources(), resId);
	}
	
	//Scale the bitmap
	public static Bitmap scaleBitmap(Bitmap source, int reqWidth, int reqHeight, boolean shouldScaleUp, boolean shouldRecycle){
			
		float widthRatio= (float) reqWidth / (float)source.getWidth();
		float heightRatio= (float) reqHeight / (float)source.getHeight();
		// Takes the smaller ratio so the image fits inside reqWidth by reqHeight with its aspect
		// kept: 400x200 into 100x100 gives ratios 0.25 and 0.5, so the factor is 0.25 and the
		// result is 100x50.
		float scaleFactor= widthRatio <= heightRatio ? widthRatio : heightRatio;
		
		final Matrix transform=new Matrix();
		
		if(scaleFactor> 1.0f && !shouldScaleUp) //only scale down unless otherwise specified
			scaleFactor=1.0f;
		
		transform.postScale(scaleFactor, scaleFactor, source.getWidth() / 2, source.getHeight() / 2);
		Bitmap image= Bitmap.createBitmap(source, 0,0, source.getWidth(), source.getHeight(), transform, true);
		
		// createBitmap can return the source itself when nothing changes, so recycling is skipped
		// then to keep the returned bitmap usable.
		if(image!= source && shouldRecycle)
			source.recycle();
		
		return image;
	}

	public static Double lerp(double min, double max, double value) {
	    // Reverses toPercent by reading value as a percentage: min 0, max 200 and value 25 give
	    // 50.0.
	    return ((max - min) * value / 100.0) + min;
	} 
}
