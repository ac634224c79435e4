/*
 * Applies a native color treatment with no adjustable parameters to the target bitmap in place. It
 * offers a single variant, listed in the all and artistic categories.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class BaskervilleFilter extends BaseFilter {
	
	public BaskervilleFilter() {
		super(R.string.baskerville);
	}

	@Override
	public void drawFilter(Canvas canvasTarget, Bitmap bitmapSource,
			Bitmap bitmapTarget) {
		// Edits bitmapTarget in place; the canvas and the source bitmap are ignored.
		NativeFilters.baskerville(bitmapTarget);
	}
	
	@Override
	public BaseFilter[] createVariants(int targetWidth, int targetHeight) {
		BaskervilleFilter filter = new BaskervilleFilter();
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] {
				Category.all, Category.artistic
		};
	}
	@Override
	public BaseFilter copy() {
		// With no state to carry over, a fresh instance is a complete copy.
		return new BaskervilleFilter();
	}

}
