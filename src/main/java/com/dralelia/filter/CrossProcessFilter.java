/*
 * Cross-process effect with no parameters. drawFilter only passes the input bitmap to a native
 * routine, and copy and createVariants return fresh instances because there is no state to carry.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

/**
 * Cross process filter.
 */

public class CrossProcessFilter extends BaseFilter {
	public CrossProcessFilter() {
		super(R.string.crossprocess);

	}

	@Override
	public void drawFilter(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap) {
		NativeFilters.crossprocess(oldBitmap);
	}

	@Override
	public BaseFilter[] createVariants(int w, int h) {
		BaseFilter filter = new CrossProcessFilter();
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.artistic };
	}

	@Override
	public BaseFilter copy() {
		return new CrossProcessFilter();
	}
}
