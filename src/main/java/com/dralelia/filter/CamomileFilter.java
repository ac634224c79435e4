/*
 * Applies the native vintage routine to the target bitmap in place. It has no parameters and
 * offers one variant in the all and artistic categories.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class CamomileFilter extends BaseFilter {

	public CamomileFilter() {
		super(R.string.camomile);
	}
	
	@Override
	public void drawFilter(Canvas canvasTarget, Bitmap bitmapSource,
			Bitmap bitmapTarget) {
		// Works on bitmapTarget only; the canvas and the source bitmap are unused.
		NativeFilters.vintage(bitmapTarget);
	}
	
	@Override
	public BaseFilter[] createVariants(int targetWidth, int targetHeight) {
		CamomileFilter filter = new CamomileFilter();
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
		// Nothing is carried over, so a fresh instance is a full copy.
		return new CamomileFilter();
	}
}
