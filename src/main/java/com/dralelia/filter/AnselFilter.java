/*
 * Applies a fixed native artistic effect to the destination bitmap, with no parameters. The canvas
 * and source bitmap are not read, and createVariants and copy each return a fresh instance.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class AnselFilter extends BaseFilter {
	public AnselFilter() {
		super(R.string.ansel);
	}

	@Override
	public void drawFilter(Canvas in, Bitmap src, Bitmap dest) {
		NativeFilters.ansel(dest);
	}

	@Override
	public BaseFilter[] createVariants(int width, int height) {
		return new BaseFilter[] { new AnselFilter() };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.artistic };
	}

	@Override
	public BaseFilter copy() {
		return new AnselFilter();
	}
}
