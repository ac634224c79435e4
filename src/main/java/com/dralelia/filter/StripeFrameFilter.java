/*
 * Frames the image with a tiled stripe pattern through the tiled-bitmap base class. Each draw
 * decodes the pattern resource and then hands off to the base draw. getTileBitmap and getSettings
 * expose that pattern and the width slider to the base class.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.adjust.ui.SliderPanel;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class StripeFrameFilter extends TiledBitmapFilter {
	
	/**
	 * Marked transient, so it is skipped by serialization; it stays null until the first draw
	 * decodes it.
	 */
	transient Bitmap patternBitmap;
	/**
	 * Ranges from 0.8 to 0.95, with a default of 0.9.
	 */
	SliderPanel widthSetting = new PercentSliderDecorator(0.8d, 0.95d, 0.9d, "Width");

	public StripeFrameFilter() {
		super(R.string.stripe_frame);
		
		addParam(widthSetting);
	}
	
	@Override
	public void drawFilterWithContext(Canvas canvasTarget,
			Bitmap bitmapSource, Bitmap bitmapTarget, Context context) {
		// The pattern is decoded again on every draw, and it has to be set before the base draw
		// runs.
		patternBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.dinpattern_stripe);
		
		super.drawFilterWithContext(canvasTarget, bitmapSource, bitmapTarget, context);
	}
		
	@Override
	public BaseFilter[] createVariants(int targetWidth, int targetHeight) {
		StripeFrameFilter filter = new StripeFrameFilter();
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
		// The constructor's slider is replaced by a copy and re-registered; getSettings then
		// returns the copied slider.
		StripeFrameFilter copy = new StripeFrameFilter();
		copy.widthSetting = (SliderPanel) widthSetting.copy();
		copy.setParams(copy.widthSetting);
		return copy;
	}
	
	@Override
	public SliderPanel getSettings() {
		return widthSetting;
	}

	@Override
	public Bitmap getTileBitmap() {
		return patternBitmap;
	}
}
