/*
 * Parameterless artistic effect run by a native routine on the input bitmap. Unlike the
 * cross-process and Cruz filters, it reports itself as movable, and copies are new instances
 * because it holds no state.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

/**
 * Cyano filter.
 */

public class CyanoFilter extends BaseFilter {
	public CyanoFilter() {
		super(R.string.cyano);
	}

	@Override
	public void drawFilter(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap) {
		NativeFilters.cyano(oldBitmap);
	}

	@Override
	public BaseFilter[] createVariants(int w, int h) {
		BaseFilter filter = new CyanoFilter();
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.artistic };
	}

	@Override
	public BaseFilter copy() {
		return new CyanoFilter();
	}

	@Override
	public boolean isMovable() {
		return true;
	}

}
