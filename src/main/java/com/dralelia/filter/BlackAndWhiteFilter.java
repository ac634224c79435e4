/*
 * Converts the target bitmap to black and white natively. One slider, from 0 to 255 with a default
 * of 128, sets the balance point; it is the filter's only parameter and is carried into copies.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class BlackAndWhiteFilter extends BaseFilter {

	private PercentSliderDecorator blackAndWhiteSetting =  
			new PercentSliderDecorator(0d, 255d, 128d, "Black and white balance");

	
	protected BlackAndWhiteFilter() {
		super(R.string.black_and_white);
		addParam(blackAndWhiteSetting);
	}
	@Override
	public void drawFilter(Canvas canvasTarget, Bitmap bitmapSource,
			Bitmap bitmapTarget) {
		// The slider value is truncated to an int before the native call, so 127.9 becomes 127.
		NativeFilters.blackAndWhite(bitmapTarget, blackAndWhiteSetting.getCurrentValue().intValue());
	}
	
	@Override
	public BaseFilter[] createVariants(int targetWidth, int targetHeight) {
		BlackAndWhiteFilter filter = new BlackAndWhiteFilter();
		return new BaseFilter[] { filter };
	}
	
	@Override
	public Category[] getCategories() {
		return new Category[] {
				Category.all, Category.artistic
		};
	}
	
	@Override
	public BaseFilter copy() {
		BlackAndWhiteFilter copy = new BlackAndWhiteFilter();
		// The new instance already registered its own default slider. Replacing the field and
		// calling setParams keeps the parameter list and the field on the same copied slider.
		copy.blackAndWhiteSetting = (PercentSliderDecorator) blackAndWhiteSetting.copy();
		copy.setParams(copy.blackAndWhiteSetting);
		return copy;
	}
	
	@Override
	public boolean isMovable() {
		return true;
	}
}
