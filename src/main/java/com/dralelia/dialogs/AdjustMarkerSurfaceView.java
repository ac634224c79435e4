/*
 * Draws a preview of a circular marker, centered in the view, over a checkered transparency
 * backdrop. showMarker stores the radius, sets the paint alpha from the opacity and requests a
 * redraw. onDraw paints the backdrop, if one exists, and then the circle. The backdrop is rebuilt
 * each time window focus changes and is sized to the view at that moment.
 */
package com.dralelia.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.smoothie.lite.R;

import net.margaritov.preference.colorpicker.AlphaPatternDrawable;

public class AdjustMarkerSurfaceView extends SurfaceView {

    private static final String className = AdjustMarkerSurfaceView.class.getName();
    private Paint markerPaint;
    private AlphaPatternDrawable backdrop;
    private boolean markerVisible = false;
    /**
     * Stays null until showMarker or setRadius runs. onDraw reads it only once markerVisible is
     * true, and showMarker sets that flag together with the radius.
     */
    private Integer radius;

    public void showMarker(int radius, int opacity) {
        this.radius = radius;
        markerVisible = true;
        setOpacity(opacity);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backdrop != null) {
            backdrop.draw(canvas);
        }
        if (markerVisible) {
            // Integer division finds the center; a view 301 pixels wide puts the circle at x 150.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius.intValue(), markerPaint);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        float density = getContext().getResources().getDisplayMetrics().density;

        // The pattern size scales with density and is truncated to int; at density 2.0 the
        // argument is 10.
        this.backdrop = new AlphaPatternDrawable((int) (5.0F * density));

        int width = getWidth();
        int height = getHeight();

        this.backdrop.setBounds(0, 0, width, height);


    }

    public AdjustMarkerSurfaceView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // A SurfaceView skips onDraw unless told otherwise.
        setWillNotDraw(false);
        markerPaint = new Paint();
        markerPaint.setColor(context.getResources().getColor(
                R.color.holo_blue_bright));
        markerPaint.setAlpha(255);
        markerPaint.setAntiAlias(true);
    }

    public void setOpacity(int value) {
        markerPaint.setAlpha(value);
    }

    public void setRadius(int value) {

        // Unlike showMarker, this does not invalidate, so the new radius appears only on the next
        // redraw.
        radius = value;
    }

}
