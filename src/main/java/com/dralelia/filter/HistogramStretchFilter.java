/*
 * Stretches tones natively between a minimum and a maximum taken from one TonePanel, which is
 * shared with a HistogramTool so both parameters work on the same object. copy rebuilds that
 * pairing around a copied panel.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.HistogramTool;
import com.dralelia.adjust.ui.TonePanel;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class HistogramStretchFilter extends BaseFilter {

    private TonePanel levelParam;

    protected HistogramStretchFilter() {
        super(R.string.histogram_stretch);
        levelParam = new TonePanel(128d, 255d, 255d,
                "Min histogram");
        // The tool wraps the same panel that is added just after it, so both parameters act on one
        // set of tone limits.
        HistogramTool histogramTool = new HistogramTool(levelParam);
        addParam(levelParam);
        addParam(histogramTool);
    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap srcBitmap, Bitmap dstBitmap) {
        // Passes the maximum first and the minimum second, matching the native maxVal, minVal
        // order; intValue truncates fractional tones.
        NativeFilters.histogramStretch(dstBitmap,
                this.levelParam.getMaximalTone().intValue(),
                this.levelParam.getMinimalTone().intValue());
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new HistogramStretchFilter()};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.correction};
    }

    @Override
    public BaseFilter copy() {
        HistogramStretchFilter filter = new HistogramStretchFilter();
        filter.levelParam = (TonePanel) this.levelParam.copy();
        // A new HistogramTool is built on the copied panel, so the copy's tool does not reach back
        // to this filter's panel.
        filter.setParams(filter.levelParam, new HistogramTool(filter.levelParam));
        return filter;
    }

    @Override
    public boolean isMovable() {
        return true;
    }
}
