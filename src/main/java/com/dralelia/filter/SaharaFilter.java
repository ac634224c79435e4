/*
 * Applies a fixed native artistic effect to the destination bitmap, with no parameters; src and
 * the canvas are not read. Unlike the Ansel, Retro and Sepia filters, isMovable reports true.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class SaharaFilter extends BaseFilter {
	public SaharaFilter() {
		super(R.string.sahara);
	}

	@Override
	public void drawFilter(Canvas in, Bitmap src, Bitmap dest) {
		NativeFilters.sahara(dest);
	}

	@Override
	public BaseFilter[] createVariants(int width, int height) {
		return new BaseFilter[] { new SaharaFilter() };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.artistic };
	}

	@Override
	public BaseFilter copy() {
		return new SaharaFilter();
	}

	@Override
	public boolean isMovable() {
		return true;
	}
}
