/*
 * Adds a dark mask outside the circle that CircleDecorator draws, for use with a SpotlightFilter.
 * attach builds the filter's cache, redraws the surface with an OriginalFilter and then turns the
 * mask on. drawOverlay fills everything outside the circle, within the full bounds, with black
 * before the parent draws the ring and handle. outerLock is taken by both drawing and touch
 * handling, so the circle never changes partway through a mask draw.
 */
package com.dralelia.adjust.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.filter.OriginalFilter;
import com.dralelia.filter.SpotlightFilter;
import com.dralelia.surface.Command;

import java.util.concurrent.locks.ReentrantLock;

public class CircleClipDecorator extends CircleDecorator {

    static final String TAG = CircleClipDecorator.class.getName();

    transient SpotlightFilter filter;
    transient EditorActivity editor;
    private Path clipPath = new Path();
    private transient Paint clipPaint = new Paint();
    transient ReentrantLock outerLock = new ReentrantLock(true);
    private volatile boolean clipEnabled = false;
    private transient Command redrawListener = new OverlayRedrawListener(this);

    public CircleClipDecorator(int width, int height, Context context) {
        super(width, height, context);
    }

    @Override
    protected void resetDrag() {
        super.resetDrag();
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        outerLock.lock();
        try {
            // clipEnabled is volatile and is set last in attach, so the draw thread only reaches
            // editor after attach has stored it.
            if (clipEnabled) {
                int saveCount = canvas.save();
                RectF dest = editor.surfaceView.getFullBounds();
                // A fractional bottom edge is pushed down one pixel so the clip also covers the
                // partial last row; for example, 799.5 becomes 800.5.
                if (Float.valueOf(dest.bottom).intValue() != dest.bottom) {
                    dest.bottom += 1;
                }
                canvas.clipRect(dest);
                clipPath.reset();
                // The hole is 3 pixels smaller than the ring's radius, so the dark area runs under
                // the inner edge of the ring's stroke.
                clipPath.addCircle(getCenter().posX, getCenter().posY, getDrawRadius() - 3, Path.Direction.CW);
                clipPath.close();
                // darken everything outside the circle
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
                canvas.drawPaint(clipPaint);
                // The clip is restored before super.drawOverlay, so the ring and handle are not
                // cut by the difference clip.
                canvas.restoreToCount(saveCount);
            }
            super.drawOverlay(canvas);
        } finally {
            outerLock.unlock();
        }
    }

    @Override
    public void attach(EditorActivity activity, BaseFilter filter) {
        super.attach(activity, filter);
        clipPaint.setColor(Color.BLACK);
        clipPaint.setAntiAlias(true);
        this.filter = (SpotlightFilter) filter;
        this.filter.createCache();
        editor = activity;
        editor.surfaceView.drawFilterNow(new OriginalFilter());
        clipEnabled = true;
    }

    /**
     * Left empty, so a touch release handled in the parent does not redraw the surface with the
     * filter while the mask is shown.
     */
    @Override
    protected void applyFilter() {}

    @Override
    public void detach() {
        super.detach();
        clipEnabled = false;
        // The null check lets detach run more than once without touching a filter that is already
        // cleared.
        if (filter != null) {
            filter.clearCache();
            filter = null;
        }
    }

    @Override
    public void pause() {
        if (editor != null) {
            // The filter is drawn before detach, because detach clears filter and sets it to null.
            editor.surfaceView.drawFilterNow(filter);
        }
        detach();
    }

    @Override
    public void destroy() {
        detach();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Taking outerLock here and in drawOverlay, each time before the parent's lock, keeps a
        // single lock order between the touch path and the draw path.
        outerLock.lock();
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                default:
                    // Every action goes to the parent, but under outerLock.
                    return super.onTouch(v, event);
            }
        } finally {
            outerLock.unlock();
        }
    }
}
