/*
 * Passes the destination bitmap to the native lucky routine, then draws a VignetteFilter at
 * strength 0.3 over the result. It is a parameterless artistic filter, so variants and copies are
 * fresh instances.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class CloverFilter extends BaseFilter {

    public CloverFilter() {
        super(R.string.clover);
    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap src, Bitmap dest) {
        // The native pass runs on dest first, so the vignette drawn next works on its output
        // rather than on the untouched source.
        NativeFilters.lucky(dest);
        VignetteFilter vig = new VignetteFilter();
        vig.setStrength(0.3f);
        vig.drawFilter(canvas, src, dest);
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[] { new CloverFilter()  };
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{ Category.all, Category.artistic };
    }
    
    @Override
    public BaseFilter copy() {
        return new CloverFilter();
    }
    
}
