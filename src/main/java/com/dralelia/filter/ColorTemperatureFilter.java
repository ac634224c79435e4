/*
 * Adjusts color temperature by passing the input bitmap and one slider value to a native routine.
 * The slider is the filter's only parameter, and copy swaps in a copied slider so the duplicate
 * keeps the current setting.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

/**
 * Filter to do color temperature processing.
 */
public class ColorTemperatureFilter extends BaseFilter {
	private PercentSliderDecorator temperature = new PercentSliderDecorator(
			0.0, 210.0, 105.0, "Temperature");

	protected ColorTemperatureFilter() {
		super(R.string.color_temperature);
		addParam(temperature);

	}

	@Override
	public void drawFilter(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap) {
		// intValue truncates the slider's double, so 104.9 reaches the native call as 104.
		NativeFilters.colorTemperature(oldBitmap, temperature.getCurrentValue().intValue());
	}

	@Override
	public BaseFilter[] createVariants(int w, int h) {
		// Width and height play no part; one default instance is returned.
		BaseFilter filter = new ColorTemperatureFilter();
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.correction };
	}

	@Override
	public BaseFilter copy() {
		ColorTemperatureFilter filter = new ColorTemperatureFilter();
		// The field and the params list both take the copied slider.
		filter.temperature = (PercentSliderDecorator) temperature.copy();
		filter.setParams(filter.temperature);

		return filter;
	}
}
