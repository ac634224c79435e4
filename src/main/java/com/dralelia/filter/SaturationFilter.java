/*
 * Adjusts colour saturation of the destination bitmap natively. The strength comes from a percent
 * slider that runs from -100 to 100 and starts at 50. copy gives the new filter a copy of that
 * slider.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class SaturationFilter extends BaseFilter {

	private PercentSliderDecorator saturation = new PercentSliderDecorator(-100.0, 100.0, 50.0, "Saturation");

	public SaturationFilter() {
		super(R.string.saturation_filter);
		addParam(saturation);
	}

	@Override
	public void drawFilter(Canvas in, Bitmap src, Bitmap dest) {
		// Turns the percentage into a factor of 1 + percent / 100. So -100 gives 0, 0 gives 1 and
		// the default 50 gives 1.5.
		NativeFilters.saturation(dest, (float) ((saturation.getCurrentValue() / 100.0) + 1.0));
	}

	@Override
	public BaseFilter[] createVariants(int width, int height) {
		return new BaseFilter[] { new SaturationFilter() };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.correction };
	}

	@Override
	public BaseFilter copy() {
		SaturationFilter result = new SaturationFilter();
		result.saturation = (PercentSliderDecorator) saturation.copy();
		result.setParams(result.saturation);
		return result;
	}
}
