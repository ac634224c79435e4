/*
 * Applies a native vignette to the target bitmap with a strength slider from 0 to 2.5, defaulting
 * to 1. setStrength can also set that slider directly from code.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class VignetteFilter extends BaseFilter {
	PercentSliderDecorator vignetteSetting =  new PercentSliderDecorator(0d, 2.5d, 1d, "Vignette");
	
	public VignetteFilter() {
		super(R.string.vignette);
		addParam(vignetteSetting);
	}
	
	public void setStrength(float strength) {
		// The float widens to a double. Whether values outside 0 to 2.5 are limited depends on the
		// slider.
		vignetteSetting.setCurrentValue((double)strength);
	}
	
	@Override
	public void drawFilter(Canvas canvasTarget, Bitmap bitmapSource,
			Bitmap bitmapTarget) {
		// The value is passed as a float, so a fraction such as 1.75 reaches the native code
		// intact.
		NativeFilters.vignette(bitmapTarget, vignetteSetting.getCurrentValue().floatValue());
	}
	
	@Override
	public BaseFilter[] createVariants(int targetWidth, int targetHeight) {
		VignetteFilter filter = new VignetteFilter();
		return new BaseFilter[] { filter };
	}
	
	@Override
	public Category[] getCategories() {
		return new Category[] {
				Category.all, Category.misc
		};
	}
	
	@Override
	public BaseFilter copy() {
		VignetteFilter copy = new VignetteFilter();
		// The copied slider replaces the constructor's and is re-registered, so the field and the
		// parameter list agree.
		copy.vignetteSetting = (PercentSliderDecorator) vignetteSetting.copy();
		copy.setParams(copy.vignetteSetting);
		return copy;
	}
	
	@Override
	public boolean isMovable() {
		return true;
	}
}
