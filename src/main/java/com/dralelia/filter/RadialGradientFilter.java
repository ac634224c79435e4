/*
 * Draws a two-colour radial gradient over the image through ShaderFilter. Its centre and radius
 * are held in a LineTool as anchor and length, and its colours and blend mode in a ShaderPanel.
 * drawFilter rebuilds the RadialGradient from those controls on every draw, so edits apply on the
 * next draw, and applyScale resizes the anchor and radius together. NashvilleFilter also
 * constructs one directly. The protected constructor creates the controls; the public one leaves
 * them null, and copy fills them in.
 */
package com.dralelia.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.dralelia.adjust.ui.LineTool;
import com.dralelia.adjust.ui.ShaderPanel;
import com.dralelia.filter.category.Category;
import com.dralelia.hints.HintUtils;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;
import com.dralelia.EditorActivity;
import com.smoothie.lite.R;

public class RadialGradientFilter extends ShaderFilter {


    private static final String TAG = RadialGradientFilter.class.getName();
    /**
     * Holds the centre and rim colours and the PorterDuff mode.
     */
    ShaderPanel colorStops;

    /**
     * Its anchor is the gradient centre and its length is the radius.
     */
    LineTool radialShape;


    public RadialGradientFilter() {
        super(R.string.radial_gradient_filter);

    }

    /**
     * Stores the centre, radius, colours and mode in the two controls, alongside the initial CLAMP
     * gradient handed to the superclass.
     */
    protected RadialGradientFilter(int stringRes, ControlPoint center, float radius, int color1, int color2,
                                   PorterDuff.Mode mode) {
        super(stringRes, new RadialGradient(center.posX, center.posY, radius,
                color1, color2,
                Shader.TileMode.CLAMP), mode);
        colorStops = new ShaderPanel(color1, color2, mode);
        addParam(colorStops);

        radialShape = new LineTool(center, radius);
        addParam(radialShape);

    }

    @Override
    public String getName(Activity context) {
        // Reports the shared ShaderFilter name rather than a name of its own.
        return ShaderFilter.CLASS_NAME;
    }

    @Override
    public void applyScale(float scale, Context context) {
        // The anchor goes through scalePoint, while the radius is multiplied directly: a 400
        // radius at scale 0.5 becomes 200.
        scalePoint(getRadialShape().getAnchor(), scale);
        float length = getRadialShape().getLength();
        length = length * scale;
        getRadialShape().setLength(length);
    }


    @Override
    public void draw(Canvas canvas, Activity hostActivity) {
        String title = hostActivity.getResources().getString(R.string.instructions);
        String body = hostActivity.getResources().getString(R.string.radial_shader_message);


        // Lifts the hint image by 20 dp; the text box below is centred under it at the title width
        // plus 200 px, 40 dp below its bottom edge.
        int offsety = (int)ImageUtils.dpToPx(-20, hostActivity);
        EditorActivity a = (EditorActivity) hostActivity;
        HintUtils.drawFilterHint(a, canvas, this);
        Rect imageRect = HintUtils.drawBitmapOnSurface(R.drawable.slide_gradient, canvas, a, 0, offsety);

        Paint paint = HintUtils.createTitlePaint(hostActivity, title, HintUtils.getTitleTextSize(hostActivity));

        Rect bounds = new Rect();
        paint.getTextBounds(title, 0, title.length(), bounds);

        int textBoxWidth = bounds.width() + 200;

        int textOffSet = (int) ImageUtils.dpToPx(40, hostActivity);

        HintUtils.drawWrappedText(title, body, canvas, a,
                (imageRect.left + imageRect.right) / 2 - textBoxWidth / 2,
                imageRect.bottom + textOffSet, textBoxWidth, true);

    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap src, Bitmap dest) {
        // Rebuilds the gradient on each draw from the current anchor, length and colours. CLAMP
        // keeps the rim colour beyond the radius.
        setShader(new RadialGradient(radialShape.getAnchor().posX, radialShape.getAnchor().posY, radialShape
                .getLength(),
                colorStops.getColorOne(), colorStops.getColorTwo(),
                Shader.TileMode.CLAMP));
        // The mode must be set before super.drawFilter paints with it.
        setMode(colorStops.getMode());
        super.drawFilter(canvas, src, dest);

    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
        // The default variant is centred with a radius of half the width: 1000x800 gives centre
        // (500,400), radius 500, red to black, blended with MULTIPLY.
        ControlPoint center = new ControlPoint(width / 2, height / 2);
        return new BaseFilter[]{new RadialGradientFilter(R.string.radial_gradient_filter, center, width / 2, Color.RED,
                Color.BLACK,
                PorterDuff.Mode.MULTIPLY)};
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.misc };
    }


    @Override
    public BaseFilter copy() {
        // Clones both controls and registers them in the same order the protected constructor
        // uses, colours first and then shape.
        RadialGradientFilter copyFilter = new RadialGradientFilter();
        copyFilter.colorStops = (ShaderPanel) colorStops.copy();
        copyFilter.radialShape = (LineTool) radialShape.copy();
        copyFilter.setParams(copyFilter.colorStops, copyFilter.radialShape);
        return copyFilter;
    }

    @Override
    public boolean isMovable() {
        return true;
    }

    @Override
    public boolean isCommittable() {
        return true;
    }

    public LineTool getRadialShape() {
        return radialShape;
    }


}
