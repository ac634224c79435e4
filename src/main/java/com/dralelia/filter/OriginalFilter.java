/*
 * Draws the source bitmap unchanged at the canvas origin with a default Paint, giving a filter
 * that adds no effect of its own. It is listed under the all, artistic, correction, funny and misc
 * categories and holds no state.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class OriginalFilter extends BaseFilter {

    public OriginalFilter() {
        super(R.string.original);
    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap src, Bitmap dest) {
        canvas.drawBitmap(src, 0, 0, new Paint());
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new OriginalFilter()};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.artistic, Category.correction, Category.funny, Category.misc};
    }

    @Override
    public BaseFilter copy() {
        return new OriginalFilter();
    }
}
