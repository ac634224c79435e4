/*
 * Shifts brightness by drawing through a color matrix whose offset column adds the slider value to
 * red, green and blue alike, leaving alpha unchanged. The slider runs from -100 to 100, with a
 * default of -50.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.adjust.ui.SliderPanel;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class BrightnessFilter extends BaseFilter {

	private SliderPanel brightnessSetting = new PercentSliderDecorator(-100d,
			100d, -50d, "Brightness");

	protected BrightnessFilter() {
		super(R.string.brightness);
		addParam(brightnessSetting);
	}

	@Override
	public void drawFilter(Canvas canvasTarget, Bitmap bitmapSource,
			Bitmap bitmapTarget) {
		ColorMatrix colorTransform = new ColorMatrix();
		// The 4x5 matrix is row-major: identity in the first four columns and the truncated slider
		// value in the fifth column of each color row. At the default of -50, a channel value of
		// 180 becomes 130.
		colorTransform.set(new float[] { 1, 0, 0, 0,
				brightnessSetting.getCurrentValue().intValue(), 0, 1, 0, 0,
				brightnessSetting.getCurrentValue().intValue(), 0, 0, 1, 0,
				brightnessSetting.getCurrentValue().intValue(), 0, 0, 0, 1, 0 });

		// The color filter goes on the paint from getPaint() before the base drawFilter runs, so
		// this order must hold for whatever the base draws with that paint to pick it up.
		getPaint().setColorFilter(new ColorMatrixColorFilter(colorTransform));

		super.drawFilter(canvasTarget, bitmapSource, bitmapTarget);
	}

	@Override
	public BaseFilter[] createVariants(int targetWidth, int targetHeight) {
		BrightnessFilter filter = new BrightnessFilter();
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.correction };
	}

	@Override
	public BaseFilter copy() {
		BrightnessFilter copy = new BrightnessFilter();
		copy.brightnessSetting = (SliderPanel) brightnessSetting.copy();
		copy.setParams(copy.brightnessSetting);
		return copy;
	}
}
