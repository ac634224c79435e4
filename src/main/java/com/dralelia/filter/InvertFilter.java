/*
 * A stateless filter in the all and misc categories whose whole effect is the native invert call.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

/**
 * Inverts colors in place on the destination bitmap through native code.
 */
public class InvertFilter extends BaseFilter {

    protected InvertFilter() {
        super(R.string.invert);
    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap srcBitmap, Bitmap dstBitmap) {
        // Canvas and srcBitmap are not read; only dstBitmap changes.
        NativeFilters.invert(dstBitmap);
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new InvertFilter()};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.misc};
    }

    @Override
    public BaseFilter copy() {
        // With no fields to carry, a new instance is a full copy.
        return new InvertFilter();
    }

}
