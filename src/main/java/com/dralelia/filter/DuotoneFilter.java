/*
 * Maps the image onto two colors held by a DuotoneTool, either the default pair or the colors
 * given to the second constructor. drawFilter splits each color into channels and repacks them
 * with red and blue exchanged. It then passes both colors, with the fixed value 50, to a native
 * routine working on the input bitmap.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dralelia.adjust.ui.DuotoneTool;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

/**
 * Duotone filter processing.
 */

public class DuotoneFilter extends BaseFilter {
	DuotoneTool duotoneParam;

	public DuotoneFilter() {
		super(R.string.duotone);
		duotoneParam = new DuotoneTool(0xffffff00, Color.rgb(80, 12, 114));
		addParam(duotoneParam);
	}
	
	public DuotoneFilter(int color1, int color2) {
		super(R.string.duotone);
		duotoneParam = new DuotoneTool(color1, color2);
		addParam(duotoneParam);
	}

	/**
	 * Packs the color with red and blue swapped.
	 */
	private int toArgb(int alpha, int red, int green, int blue) {
		return Color.argb(alpha, blue, green, red);
	}

	@Override
	public void drawFilter(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap) {
		int color1 = duotoneParam.getColorOne();
		int color2 = duotoneParam.getColorTwo();

		int firstAlpha = Color.alpha(color1);
		int firstRed = Color.red(color1);
		int firstGreen = Color.green(color1);
		int firstBlue = Color.blue(color1);

		int secondAlpha = Color.alpha(color2);
		int secondRed = Color.red(color2);
		int secondGreen = Color.green(color2);
		int secondBlue = Color.blue(color2);

		// For the default first color 0xffffff00, the channels are 255, 255, 255 and 0, and toArgb
		// packs them as 0xff00ffff.
		NativeFilters.duotone(oldBitmap, toArgb(firstAlpha, firstRed, firstGreen, firstBlue),
				toArgb(secondAlpha, secondRed, secondGreen, secondBlue), 50);
	}

	@Override
	public BaseFilter[] createVariants(int w, int h) {
		BaseFilter filter = new DuotoneFilter();
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.correction };
	}

	@Override
	public BaseFilter copy() {
		// The copy is built with the default colors first; the copied tool then replaces them, so
		// the current colors carry over.
		DuotoneFilter filter = new DuotoneFilter();
		// The field and the params list both take the copied tool.
		filter.duotoneParam = (DuotoneTool) duotoneParam.copy();
		filter.setParams(filter.duotoneParam);

		return filter;
	}

	@Override
	public boolean isMovable() {
		return true;
	}
}
