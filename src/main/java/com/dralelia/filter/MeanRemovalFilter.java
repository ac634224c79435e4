/*
 * Passes the destination bitmap to the native mean-removal routine as a parameterless artistic
 * filter. createVariants and copy simply return new instances, since there is no state to carry
 * over.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class MeanRemovalFilter extends BaseFilter{

    protected MeanRemovalFilter() {
         super(R.string.mean_removal);
    }
    
    @Override
    public void drawFilter(Canvas canvas, Bitmap src, Bitmap dest) {
        NativeFilters.meanRemoval(dest);
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{ new MeanRemovalFilter() };
    }
    
    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.artistic };
    }
    
    @Override
    public BaseFilter copy() {
        return new MeanRemovalFilter();
    }
    
}
