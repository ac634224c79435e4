/*
 * Passes the destination bitmap to the native pixel-mosaic routine with a block size from a slider
 * ranging from 5 to 30, default 10. The filter is movable, and copy clones the slider so each copy
 * keeps its own size.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class PixelMosaicFilter extends BaseFilter {

    private PercentSliderDecorator pixelSize = new PercentSliderDecorator(5d, 30d,
            10d, "Pixel size");


    protected PixelMosaicFilter() {
        super(R.string.pixel_mosaic);
        addParam(pixelSize);
    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap src, Bitmap dest) {
        // intValue truncates the slider value, so 12.7 is passed as 12.
        NativeFilters.pixelMosaic(dest, pixelSize.getCurrentValue().intValue());
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new PixelMosaicFilter()};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.misc };
    }

    @Override
    public BaseFilter copy() {
        PixelMosaicFilter copy = new PixelMosaicFilter();
        copy.pixelSize = (PercentSliderDecorator) pixelSize.copy();
        copy.setParams(copy.pixelSize);
        return copy;
    }
    
    @Override
    public boolean isMovable() {
        return true;
    }
    
}
