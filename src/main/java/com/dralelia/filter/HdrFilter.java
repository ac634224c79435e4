/*
 * Wraps the native HDR routine as a stateless filter listed under the all and artistic categories.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

/**
 * Applies the native HDR pass in place on the destination bitmap.
 */
public class HdrFilter extends BaseFilter {
    public HdrFilter() {
        super(R.string.hdr);
    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap srcBitmap, Bitmap dstBitmap) {
        // Canvas and srcBitmap are ignored; the result depends only on what dstBitmap already
        // holds.
        NativeFilters.hdr(dstBitmap);
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new HdrFilter()};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.artistic};
    }

    @Override
    public BaseFilter copy() {
        // There is no state to carry, so a fresh instance is a full copy.
        return new HdrFilter();
    }

    @Override
    public boolean isMovable() {
        return true;
    }

}
