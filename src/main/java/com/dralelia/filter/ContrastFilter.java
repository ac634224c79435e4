/*
 * Changes contrast with a color matrix set on the inherited paint. It then lets the base
 * drawFilter draw the input bitmap through that paint onto the canvas at the origin.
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

/**
 * Filter to do contrast processing.
 */
public class ContrastFilter extends BaseFilter {
	private SliderPanel contrast = new PercentSliderDecorator(0.5, 2.0, 1.5,
			"Contrast");

	protected ContrastFilter() {
		super(R.string.contrast);
		addParam(contrast);
	}

	@Override
	public void drawFilter(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap) {
		ColorMatrix cm = new ColorMatrix();

		float contrast = this.contrast.getCurrentValue().floatValue();
		// The offset t keeps mid-gray fixed: with contrast 1.5, t is -63.75, so 127.5 maps to
		// 127.5 while 200 maps to 236.25. ColorMatrix clamps results to 0–255, and the alpha row
		// leaves alpha unchanged.
		float t = (-.5f * contrast + .5f) * 255;
		cm.set(new float[] { contrast, 0, 0, 0, t, 0, contrast, 0, 0, t, 0, 0,
				contrast, 0, t, 0, 0, 0, 1, 0 });

		// The color filter stays on the shared paint after this call, until the next drawFilter
		// replaces it.
		getPaint().setColorFilter(new ColorMatrixColorFilter(cm));
		super.drawFilter(newCanvas, bitmap, oldBitmap);
	}

	@Override
	public BaseFilter[] createVariants(int w, int h) {
		BaseFilter filter = new ContrastFilter();
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.correction };
	}

	@Override
	public BaseFilter copy() {
		ContrastFilter filter = new ContrastFilter();
		filter.contrast = (SliderPanel) contrast.copy();
		filter.setParams(filter.contrast);

		return filter;
	}

}
