/*
 * Frames the image with a paper texture through TiledBitmapFilter. Each drawFilterWithContext call
 * loads patterns/paper.jpg into paperTexture before deferring to the superclass. getTileBitmap and
 * getSettings expose that texture and the width slider, which ranges from 0.8 to 0.95 with a
 * default of 0.9.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.adjust.ui.SliderPanel;
import com.dralelia.filter.category.Category;
import com.dralelia.image.ImageUtils2;
import com.smoothie.lite.R;

public class PaperFrameFilter extends TiledBitmapFilter {

    SliderPanel frameWidth = new PercentSliderDecorator(0.8d, 0.95d, 0.9d, "Width");

    /**
     * Being transient, it is left out of serialization; it stays null until the first
     * drawFilterWithContext loads it.
     */
    transient Bitmap paperTexture;

    public PaperFrameFilter() {
        super(R.string.paper_frame);
        addParam(frameWidth);
    }

    @Override
    public void drawFilterWithContext(Canvas canvas, Bitmap src, Bitmap dest, Context context) {
        // The load must come before the super call, because getTileBitmap returns this field.
        paperTexture = ImageUtils2.loadAsset(context, "patterns/paper.jpg");
        super.drawFilterWithContext(canvas, src, dest, context);
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new PaperFrameFilter()};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all , Category.misc };
    }

    @Override
    public BaseFilter copy() {
        PaperFrameFilter pf = new PaperFrameFilter();
        // Clones the slider and re-registers it, so the copy's width can change without affecting
        // the original.
        pf.frameWidth = (SliderPanel) frameWidth.copy();
        pf.setParams(pf.frameWidth);
        return pf;
    }

    @Override
    public boolean isMovable() {
        return true;
    }

    @Override
    public SliderPanel getSettings() {
        return frameWidth;
    }

    @Override
    public Bitmap getTileBitmap() {
        return paperTexture;
    }


}
