/*
 * Applies a native color treatment with no adjustable parameters to the target bitmap in place. It
 * offers one variant in the all and artistic categories.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class XproFilter extends BaseFilter {

	public XproFilter() {
		super(R.string.xpro);
	}
	
	@Override
	public void drawFilter(Canvas canvasTarget, Bitmap bitmapSource,
			Bitmap bitmapTarget) {
		// Changes only bitmapTarget; the canvas and the source bitmap are not used.
		NativeFilters.xpro(bitmapTarget);
	}
	
	@Override
	public BaseFilter[] createVariants(int targetWidth, int targetHeight) {
		XproFilter filter = new XproFilter();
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
		// There is no state to copy, so a fresh instance suffices.
		return new XproFilter();
	}
}
