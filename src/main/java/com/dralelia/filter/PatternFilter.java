/*
 * Covers the whole canvas with a repeating asset pattern blended by the PorterDuff mode chosen in
 * a PatternPanel. The panel supplies the asset path and blend mode. On each draw the asset is
 * loaded, wrapped in a BitmapShader that repeats on both axes, set on the filter's paint, and
 * painted with drawPaint.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.dralelia.adjust.ui.PatternPanel;
import com.dralelia.filter.category.Category;
import com.dralelia.image.ImageUtils2;
import com.smoothie.lite.R;

public class PatternFilter extends BaseFilter {

    private PatternPanel patternSettings = new PatternPanel();


    public PatternFilter() {
        super(R.string.pattern);
        addParam(patternSettings);
    }

    @Override
    public void drawFilterWithContext(Canvas canvas, Bitmap src, Bitmap dest, Context context) {
        Bitmap pattern = ImageUtils2.loadAsset(context, patternSettings.getStyleName());
        Shader shader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // The filter's paint keeps these settings between calls, so the shader and xfermode are
        // set again on each draw from the panel's current choice.
        getPaint().setFilterBitmap(true);
        getPaint().setXfermode(new PorterDuffXfermode(patternSettings.getBlendMode()));
        getPaint().setShader(shader);
        // drawPaint fills the whole clip, so the tiles cover every pixel and blend with what the
        // canvas already holds.
        canvas.drawPaint(getPaint());
    }


    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new PatternFilter()};
    }


    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.misc};
    }

    @Override
    public BaseFilter copy() {
        // Clones the panel and registers the clone, so the copy keeps the same style and blend
        // mode but owns its own settings.
        PatternFilter pf = new PatternFilter();
        pf.patternSettings = (PatternPanel) patternSettings.copy();
        pf.setParams(pf.patternSettings);
        return pf;
    }
}
