/*
 * Passes the destination bitmap to the native Nashville routine, then draws a RadialGradientFilter
 * over it with MULTIPLY. The gradient runs from fully transparent at the centre to black at alpha
 * 240 at the rim. The stored width and height fix the gradient's centre and radius. They come from
 * createVariants and are rescaled together by applyScale.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.dralelia.filter.category.Category;
import com.dralelia.image.ControlPoint;
import com.smoothie.lite.R;

public class NashvilleFilter extends BaseFilter {

    int width;
    int height;

    public NashvilleFilter() {

    }

    protected NashvilleFilter(int width, int height) {
        super(R.string.nashville_filter);
        this.width = width;
        this.height = height;
    }

    @Override
    public void applyScale(float scale, Context context) {
        // Packs width and height into a ControlPoint so that one scalePoint call scales both; the
        // results are then truncated back to ints.
        ControlPoint point = new ControlPoint(getWidth(), getHeight());
        scalePoint(point, scale);
        setWidth((int) point.posX);
        setHeight((int) point.posY);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap src, Bitmap dest) {
        NativeFilters.nashVille(dest);
        int rimColor = Color.argb(240, 0, 0, 0);
        // The centre is half of each dimension and the radius is the full width: a 1000x800
        // variant gives centre (500,400) and radius 1000.
        ControlPoint center = new ControlPoint(width / 2, height / 2);
        RadialGradientFilter gradient = new RadialGradientFilter(R.string.radial_gradient_filter, center, width, 0x00,
                rimColor, PorterDuff.Mode.MULTIPLY);
        gradient.drawFilter(canvas, src, dest);


    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new NashvilleFilter(width, height)};
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.artistic};
    }

    @Override
    public BaseFilter copy() {
        return new NashvilleFilter(width, height);
    }

    @Override
    public boolean isMovable() {
        return true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
