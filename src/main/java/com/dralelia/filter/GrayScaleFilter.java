/*
 * Desaturates through the paint's color filter, built once at construction from a ColorMatrix
 * saturation value, where 0 gives gray and 1 leaves colors as they are.
 */
package com.dralelia.filter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class GrayScaleFilter extends BaseFilter {

    /**
     * Calls the no-argument BaseFilter constructor and sets no color filter on the paint.
     */
    public GrayScaleFilter() {
    }

    public GrayScaleFilter(float saturation) {
        super(R.string.gray_scale);
        applySaturation(saturation);

    }

    private void applySaturation(float saturation) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(saturation);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        getPaint().setColorFilter(filter);
    }

    public GrayScaleFilter(float saturation, int name) {
        super(name);
        applySaturation(saturation);
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        return new BaseFilter[]{new GrayScaleFilter(0,
                R.string.gray_scale)};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.artistic};
    }

    @Override
    public BaseFilter copy() {
        // Rebuilds at saturation 0 under the gray_scale name; the instance keeps no saturation or
        // name to carry over.
        return new GrayScaleFilter(0f);
    }
}
