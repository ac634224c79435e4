/*
 * Adjusts vibrance natively with one slider from -100 to 100, defaulting to 50. The slider is
 * registered as the filter's only parameter and carried into copies.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.adjust.ui.SliderPanel;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class VibranceFilter extends BaseFilter {
	private SliderPanel vibranceSetting =  new PercentSliderDecorator(-100d, 100d, 50d, "Vibrance strength");
	
	public VibranceFilter() {
		super(R.string.vibrance);
		addParam(vibranceSetting);
	}

	@Override
	public void drawFilter(Canvas canvasTarget, Bitmap bitmapSource,
			Bitmap bitmapTarget) {
		// The value is passed as a float, so fractional slider values reach the native code
		// intact.
		NativeFilters.vibrance(bitmapTarget, vibranceSetting.getCurrentValue().floatValue());
	}
	
	@Override
	public BaseFilter[] createVariants(int targetWidth, int targetHeight) {
		VibranceFilter filter = new VibranceFilter();
		return new BaseFilter[] { filter };
	}
	
	@Override
	public Category[] getCategories() {
		return new Category[] {
				Category.all, Category.correction
		};
	}

	@Override
	public BaseFilter copy() {
		VibranceFilter copy = new VibranceFilter();
		// Replacing the field and calling setParams leaves the parameter list on the copied slider
		// instead of the one the constructor registered.
		copy.vibranceSetting = (SliderPanel) vibranceSetting.copy();
		copy.setParams(copy.vibranceSetting);
		return copy;
	}
	
	@Override
	public boolean isMovable() {
		return true;
	}
}
