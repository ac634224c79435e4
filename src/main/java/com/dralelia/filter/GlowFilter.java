/*
 * Brightens an image by blending a blurred copy of it back in, controlled by a 0 to 100 strength
 * slider. The blur is computed on the first draw and cached in glowBitmap, then reused by later
 * draws until reset, onEditStart or onEditEnd clears it, so the next draw rebuilds it from the
 * current destination.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class GlowFilter extends BaseFilter {

    private PercentSliderDecorator glowParam;
    private Bitmap glowBitmap = null;

    protected GlowFilter() {
        super(R.string.glow);
        glowParam = new PercentSliderDecorator(0d, 100d, 50d,
                "Glow strength");
        addParam(glowParam);
        getPaint().setFilterBitmap(true);
    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap srcBitmap, Bitmap dstBitmap) {
        // Only the first draw after a clear pays for the copy and the radius-25 blur; later draws
        // reuse the cached result even if dstBitmap has changed since.
        if (glowBitmap == null) {
            glowBitmap = dstBitmap.copy(Config.ARGB_8888, true);

            NativeFilters.stackBlur(glowBitmap, 25);
        }
        canvas.drawBitmap(glowBitmap, 0, 0, getPaint());
        NativeFilters.addBitmaps(dstBitmap, srcBitmap, this.glowParam.getCurrentValue()
                .intValue());
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new GlowFilter()};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.artistic};
    }

    @Override
    public BaseFilter copy() {
        GlowFilter filter = new GlowFilter();
        // The constructor already added a fresh slider at 50; the field is replaced by the copy of
        // this filter's slider and passed to setParams, so the new filter draws with the copied
        // strength.
        filter.glowParam = (PercentSliderDecorator) this.glowParam.copy();
        filter.setParams(filter.glowParam);
        return filter;
    }

    @Override
    public boolean isMovable() {
        return true;
    }

    @Override
    public void reset() {
        this.glowBitmap = null;
        super.reset();
    }

    @Override
    public void onEditStart() {
        this.glowBitmap = null;
        super.onEditStart();
    }

    @Override
    public void onEditEnd() {
        this.glowBitmap = null;
        super.onEditEnd();
    }
}
