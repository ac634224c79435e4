/*
 * Applies the native sobel routine to the destination bitmap, with no parameters; src and the
 * canvas are not read. The constructor is protected, createVariants and copy each return a fresh
 * instance, and isMovable reports true.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class SobelFilter extends BaseFilter {

	protected SobelFilter() {
		super(R.string.sobel);
	}

	@Override
	public void drawFilter(Canvas in, Bitmap src, Bitmap dest) {
		NativeFilters.sobel(dest);
	}

	@Override
	public BaseFilter[] createVariants(int width, int height) {
		return new BaseFilter[] { new SobelFilter() };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.misc };
	}

	@Override
	public BaseFilter copy() {
		return new SobelFilter();
	}

	@Override
	public boolean isMovable() {
		return true;
	}
}
