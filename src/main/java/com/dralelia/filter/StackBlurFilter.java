/*
 * Blurs the destination bitmap natively with a radius taken from a 1 to 25 slider (default 10).
 * setRadius lets code set that radius directly, and copy gives the new filter a copy of the
 * slider.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.ChannelPanel;
import com.dralelia.adjust.ui.SliderPanel;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class StackBlurFilter extends BaseFilter {
	private SliderPanel radius = new ChannelPanel(1.0, 25.0, 10.0, "Radius");

	public StackBlurFilter() {
		super(R.string.stack_blur);
		addParam(radius);
	}

	public void setRadius(float amount) {
		// No range check here, so a value outside 1 to 25 reaches the slider as given.
		radius.setCurrentValue(new Double(amount));
	}

	@Override
	public void drawFilter(Canvas in, Bitmap src, Bitmap dest) {
		NativeFilters.stackBlur(dest, radius.getCurrentValue().floatValue());
	}

	@Override
	public BaseFilter[] createVariants(int width, int height) {
		return new BaseFilter[] { new StackBlurFilter() };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.correction };
	}

	@Override
	public BaseFilter copy() {
		StackBlurFilter result = new StackBlurFilter();
		result.radius = (SliderPanel) radius.copy();
		result.setParams(result.radius);
		return result;
	}
}
