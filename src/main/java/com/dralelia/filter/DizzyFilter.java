/*
 * Overlays a shifted, semi-transparent copy of the bitmap. The canvas is offset by the slider
 * value on both axes, and the bitmap is drawn with alpha 120. The slider's values are derived from
 * the size given to the two-argument constructor, and the stored width and height let copy rebuild
 * it.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.adjust.ui.SliderPanel;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

/**
 * Filter for dizzy result.
 */
public class DizzyFilter extends BaseFilter {
	private SliderPanel dizzyParam;
	private int width;
	private int height;

	public DizzyFilter() {
		applyPaintSettings();
	}

	public DizzyFilter(int width, int height) {
		super(R.string.dizzy);
		// The values come from the larger side: for 1200x900 they are -80, 80 and 60.
		dizzyParam = new PercentSliderDecorator(-(double) Math.max(width, height) / 15.0, (double) Math.max(width, height) / 15.0, (double) Math.max(width, height) / 20.0, "How dizzy are you?");
		addParam(dizzyParam);
		applyPaintSettings();
		this.width = width;
		this.height = height;
	}

	private void applyPaintSettings() {
		getPaint().setFilterBitmap(true);
		getPaint().setAlpha(120);
	}

	@Override
	public void applyScale(float scale, Context context) {
		// The offset is in pixels, so it is multiplied by the scale: 60 at scale 0.5 becomes 30.
		dizzyParam.setCurrentValue(dizzyParam.getCurrentValue() * scale);
	}

	@Override
	public void drawFilter(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap) {
		// save and restore keep the translation from carrying into later drawing on the canvas.
		newCanvas.save();

		newCanvas.translate(dizzyParam.getCurrentValue().floatValue(), dizzyParam.getCurrentValue().floatValue());
		newCanvas.drawBitmap(bitmap, new Matrix(), getPaint());
		newCanvas.restore();
	}

	@Override
	public BaseFilter[] createVariants(int w, int h) {
		BaseFilter filter = new DizzyFilter(w, h);
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.funny };
	}

	@Override
	public BaseFilter copy() {
		DizzyFilter copy = new DizzyFilter(width, height);
		copy.dizzyParam = (SliderPanel) dizzyParam.copy();
		copy.setParams(copy.dizzyParam);
		return copy;
	}

}
