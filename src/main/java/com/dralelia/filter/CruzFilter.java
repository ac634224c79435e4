/*
 * Parameterless artistic effect that delegates to a native routine on the input bitmap. Its
 * display name comes from the kenya string resource, and copies are plain new instances because
 * the filter stores nothing else.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

/**
 * Cruz filter.
 */

public class CruzFilter extends BaseFilter {
	public CruzFilter() {
		super(R.string.kenya);

	}

	@Override
	public void drawFilter(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap) {
		NativeFilters.cruz(oldBitmap);
	}

	@Override
	public BaseFilter[] createVariants(int w, int h) {
		BaseFilter filter = new CruzFilter();
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.artistic };
	}

	@Override
	public BaseFilter copy() {
		return new CruzFilter();
	}
}
