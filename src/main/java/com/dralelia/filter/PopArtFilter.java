/*
 * Builds a four-panel pop-art image. The source is scaled into each quarter of the canvas,
 * recoloured with a different DuotoneFilter colour pair, and drawn at its corner using the
 * filter's paint, which has bitmap filtering and anti-aliasing enabled. createQuadrant does the
 * scaling and duotone pass on a new bitmap. drawFilter sizes the right and bottom panels as the
 * remainder, so odd dimensions still fill the canvas.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class PopArtFilter extends BaseFilter {
    public PopArtFilter() {
        super(R.string.popart);

        getPaint().setFilterBitmap(true);
        getPaint().setAntiAlias(true);
    }


    /**
     * Scales the whole source to the requested size with filtering, then runs the duotone in
     * place, using the same bitmap as both src and dest.
     */
    private Bitmap createQuadrant(int width, int height, int minColor, int maxColor, Bitmap src) {

        Bitmap quadrant = Bitmap.createScaledBitmap(src, width, height, true);
        DuotoneFilter duotone = new DuotoneFilter(minColor, maxColor);
        Canvas c = new Canvas(quadrant);
        duotone.drawFilter(c, quadrant, quadrant);
        return quadrant;
    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap src, Bitmap dest) {

        int halfWidth = src.getWidth() / 2;
        int halfHeight = src.getHeight() / 2;

        Bitmap topLeft = createQuadrant(halfWidth, halfHeight, Color.YELLOW, Color.rgb(50, 12, 20), src);
        canvas.drawBitmap(topLeft, 0, 0, getPaint());

        // The right column width is the full width minus halfWidth: a 101 px wide image gives 50
        // on the left and 51 on the right, drawn from x = 50.
        Bitmap topRight = createQuadrant(src.getWidth() - halfWidth, halfHeight, Color.rgb(244, 144, 220), Color.rgb(50, 19, 19), src);
        canvas.drawBitmap(topRight, src.getWidth() / 2, 0, getPaint());

        Bitmap bottomLeft = createQuadrant(src.getWidth() / 2, src.getHeight() - halfHeight, Color.rgb(67, 237, 147), Color.rgb(30, 1, 1), src);
        canvas.drawBitmap(bottomLeft, 0, src.getHeight() / 2, getPaint());

        Bitmap bottomRight = createQuadrant(src.getWidth() - halfWidth, src.getHeight() - halfHeight, Color.rgb(42, 192, 255), Color.rgb(40, 0, 0), src);
        canvas.drawBitmap(bottomRight, src.getWidth() / 2, src.getHeight() / 2, getPaint());
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new PopArtFilter()};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.artistic };
    }


    @Override
    public BaseFilter copy() {
        return new PopArtFilter();
    }
}
