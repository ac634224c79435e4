/*
 * Adjusts exposure through a native routine that receives the input bitmap and the exposure
 * slider's value as an int. The slider is the only parameter, and each copy gets its own slider.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

/**
 * Exposure filter processing.
 */

public class ExposureFilter extends BaseFilter {
	private PercentSliderDecorator exposureParam = new PercentSliderDecorator(
			1.0, 400.0, 200.0, "Exposure factor");

	protected ExposureFilter() {
		super(R.string.exposure);
		addParam(exposureParam);
	}

	@Override
	public void drawFilter(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap) {
		// intValue truncates, so a slider at 200.6 sends 200.
		NativeFilters.exposure(oldBitmap, exposureParam.getCurrentValue().intValue());
	}

	@Override
	public BaseFilter[] createVariants(int w, int h) {
		// Width and height are unused; one default instance is returned.
		BaseFilter filter = new ExposureFilter();
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.correction };
	}

	@Override
	public BaseFilter copy() {
		ExposureFilter filter = new ExposureFilter();
		// The field and the params list both take the copied slider.
		filter.exposureParam = (PercentSliderDecorator) exposureParam.copy();
		filter.setParams(filter.exposureParam);

		return filter;
	}
}
