/*
 * Draws a two-colour linear gradient over the image through ShaderFilter. The gradient's end
 * points live in a FreehandTool segment, and its colours and blend mode live in a ShaderPanel;
 * both controls are registered as params. drawFilter rebuilds the shader from their current values
 * on every draw, so edits made through the controls show up without touching the shader directly.
 * The protected constructor is the one that creates the controls, and createVariants and copy
 * supply them; the public constructor leaves both fields null.
 */
package com.dralelia.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;

import com.dralelia.adjust.ui.FreehandTool;
import com.dralelia.adjust.ui.ShaderPanel;
import com.dralelia.filter.category.Category;
import com.dralelia.hints.HintUtils;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;
import com.dralelia.image.ComparablePair;
import com.dralelia.EditorActivity;
import com.smoothie.lite.R;

public class LinearGradientFilter extends ShaderFilter {

    /**
     * Holds the two ControlPoints that fix the gradient's start and end, read as the segment's
     * first and second.
     */
    FreehandTool gradient;

    /**
     * Supplies both gradient colours and the PorterDuff mode used when blending.
     */
    ShaderPanel colors;

    public LinearGradientFilter() {
        super(R.string.linear_gradient_filter);
    }


    /**
     * Hands an initial CLAMP gradient to the superclass and also stores the same points, colours
     * and mode in the two controls that later draws read from.
     */
    protected LinearGradientFilter(int stringRes, ControlPoint left, ControlPoint right, int color1, int color2,
                                   PorterDuff.Mode mode) {
        super(stringRes, new LinearGradient(left.posX, left.posY, right.posX, right.posY, color1, color2,
                Shader.TileMode.CLAMP), mode);
        gradient = new FreehandTool(new ComparablePair(left, right));
        addParam(gradient);

        colors = new ShaderPanel(color1, color2, mode);
        addParam(colors);
    }

    @Override
    public String getName(Activity context) {
        // Reports the shared ShaderFilter name rather than a name of its own.
        return ShaderFilter.CLASS_NAME;
    }

    @Override
    public void applyScale(float scale, Context context) {
        // Both end points go through scalePoint with the same factor, so they stay in step with
        // each other when the image size changes.
        scalePoint((ControlPoint) getGradient().getSegment().first, scale);
        scalePoint((ControlPoint) getGradient().getSegment().second, scale);

    }

    @Override
    public void draw(Canvas canvas, Activity hostActivity) {
        String title = hostActivity.getResources().getString(R.string.instructions);
        String body = hostActivity.getResources().getString(R.string.linear_shader_message);


        // The hint image is placed with a -20 dp vertical offset, lifting it above its default
        // position.
        int offsety = (int)ImageUtils.dpToPx(-20, hostActivity);
        EditorActivity a = (EditorActivity) hostActivity;
        HintUtils.drawFilterHint(a, canvas, this);
        Rect imageRect = HintUtils.drawBitmapOnSurface(R.drawable.slide_gradient, canvas, a, 0, offsety);

        Paint paint = HintUtils.createTitlePaint(hostActivity, title, HintUtils.getTitleTextSize(hostActivity));

        Rect bounds = new Rect();
        paint.getTextBounds(title, 0, title.length(), bounds);

        // The box is the title's measured width plus a fixed 200 px and is centred under the
        // image, 40 dp below its bottom edge. For a 300 px title the box is 500 px wide and starts
        // 250 px left of the image centre.
        int textBoxWidth = bounds.width() + 200;

        int textOffSet = (int) ImageUtils.dpToPx(40, hostActivity);

        HintUtils.drawWrappedText(title, body, canvas, a,
                (imageRect.left + imageRect.right) / 2 - textBoxWidth / 2,
                imageRect.bottom + textOffSet, textBoxWidth, true);

    }


    @Override
    public void drawFilter(Canvas canvas, Bitmap src, Bitmap dest) {
        // Reads the segment fresh on each draw, so moved end points and changed colours take
        // effect here rather than at construction.
        ControlPoint left = (ControlPoint) gradient.getSegment().first;
        ControlPoint right = (ControlPoint) gradient.getSegment().second;
        setShader(new LinearGradient(left.posX, left.posY, right.posX, right.posY, colors.getColorOne(), colors
                .getColorTwo(),
                Shader.TileMode.CLAMP));
        // The mode must be set before super.drawFilter, which does the actual painting with the
        // shader and mode.
        setMode(colors.getMode());
        super.drawFilter(canvas, src, dest);
    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        // The default variant runs corner to corner, from (0,0) to (width,height), red to black,
        // blended with MULTIPLY.
        return new BaseFilter[]{new LinearGradientFilter(R.string.linear_gradient_filter, new ControlPoint(0, 0),
                new ControlPoint
                (width, height), Color.RED, Color.BLACK, PorterDuff.Mode.MULTIPLY)};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.misc};
    }

    @Override
    public BaseFilter copy() {
        // Clones both controls and re-registers them with setParams, so the copy's params point at
        // its own controls instead of the original's.
        LinearGradientFilter copyFilter = new LinearGradientFilter();
        copyFilter.colors = (ShaderPanel) colors.copy();
        copyFilter.gradient = (FreehandTool) gradient.copy();
        copyFilter.setParams(copyFilter.gradient, copyFilter.colors);
        return copyFilter;
    }

    @Override
    public boolean isCommittable() {
        return true;
    }

    public FreehandTool getGradient() {
        return gradient;
    }
}
