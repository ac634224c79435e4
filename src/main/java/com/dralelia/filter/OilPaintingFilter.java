/*
 * Passes the destination bitmap to the native oil-painting routine as a parameterless artistic
 * filter that reports itself as movable. createVariants and copy each return a fresh instance,
 * since there is no state to carry over.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class OilPaintingFilter extends BaseFilter {
    protected OilPaintingFilter() {
        super(R.string.oil_painting);
    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap src, Bitmap dest) {
        NativeFilters.oilPainting(dest);
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new OilPaintingFilter()};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.artistic };
    }

    @Override
    public BaseFilter copy() {
        return new OilPaintingFilter();
    }

    @Override
    public boolean isMovable() {
        return true;
    }
}
