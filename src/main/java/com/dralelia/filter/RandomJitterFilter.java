/*
 * Passes the destination bitmap to the native random-jitter routine with an amount from a slider
 * ranging from 30 to 100, default 30. The value is truncated to an int on each draw. copy clones
 * the slider and registers the clone, so a copy keeps its own jitter size.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class RandomJitterFilter extends BaseFilter{

    private PercentSliderDecorator jitterSize = new PercentSliderDecorator(30d, 100d,
            30d, "Jitter size");
    
    protected RandomJitterFilter(){
        super(R.string.random_jitter);
        addParam(jitterSize);
    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap src, Bitmap dest) {
        // intValue truncates, so a slider value of 45.9 passes 45 to the native routine.
        NativeFilters.randomJitter(dest, jitterSize.getCurrentValue().intValue());
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
         return new BaseFilter[]{new RandomJitterFilter() };
    }
    
    @Override
    public Category[] getCategories() {
        return new Category[]{ Category.all, Category.misc };
    }
    
    @Override
    public BaseFilter copy() {
        RandomJitterFilter copy = new RandomJitterFilter();
        copy.jitterSize = (PercentSliderDecorator) jitterSize.copy();
        copy.setParams(copy.jitterSize);
        return copy;
    }
    
}
