/*
 * Shows and edits a circular selection on the editor surface. The circle is held twice: center and
 * radius in stored coordinates, and centerPoint, drawRadius and handle in screen coordinates,
 * converted with the surface's transformPoint and inverseTransformPoint. attach registers this
 * object as touch listener and draw decorator and derives the screen values. onTouch then moves
 * the centre, or resizes and turns the circle through the handle, and on release it writes the
 * centre back and applies the filter. lock is held while a move changes the geometry and while
 * drawOverlay reads it.
 */
package com.dralelia.adjust.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.AppLog;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;
import com.dralelia.surface.DrawDecorator;
import com.smoothie.lite.R;

import java.util.concurrent.locks.ReentrantLock;

public class CircleDecorator extends ColorTool implements View.OnTouchListener, DrawDecorator {

    public static final String TAG = CircleDecorator.class.getName();
    private transient EditorActivity editor;
    private transient BaseFilter filter;
    private transient int canvasWidth, canvasHeight;
    /**
     * Radius in stored coordinates; while the handle is dragged, onTouch keeps it updated through
     * distance.
     */
    private Float radius;
    private ControlPoint center;
    /**
     * Screen-space radius; it stays null until attach computes it.
     */
    private transient Float drawRadius;
    private transient ControlPoint centerPoint;
    private transient int handleSize;
    private transient int hitMargin;
    /**
     * Set in attach to handleSize plus hitMargin, that is 20 dp plus 10 dp; the dragged centre is
     * kept at least this far inside bounds.
     */
    private transient int hitRange;
    private transient ControlPoint handle;
    private transient float handleRadius;
    /**
     * At most one drag mode is set per gesture: handleDragging is tested first on ACTION_DOWN, and
     * resetDrag clears both.
     */
    private transient boolean centerDragging;
    private transient boolean handleDragging;
    /**
     * Offset from the touch to the grabbed point, with y stored as grabbed minus touch, so
     * event.getY() + touchDy gives the new y.
     */
    private transient float touchDx;
    private transient float touchDy;
    /**
     * Position of the handle relative to the centre, kept while the centre is dragged so that the
     * handle moves with it.
     */
    private transient float handleOffsetX;
    private transient float handleOffsetY;
    private transient RectF bounds;
    /**
     * Angle of the handle around the centre in degrees, kept non-negative, used to turn the dashed
     * ring.
     */
    private transient float rotation;

    /**
     * Held during ACTION_MOVE and during drawOverlay, so the draw thread never sees a half-moved
     * centre or handle; fair ordering is requested.
     */
    final transient ReentrantLock lock = new ReentrantLock(true);

    private transient int width;
    private transient int height;

    private transient Context context;

    private transient Paint paint;

    /**
     * These are only defaults: drawOverlay resets colour, width and style for each shape it draws.
     */
    public CircleDecorator(int width, int height, Context context) {
        this.width = width;
        this.height = height;
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeMiter(30f);
        paint.setStrokeWidth(3);
        initGeometry(context);

    }

    /**
     * Both points are mapped with transformPoint into the coordinates that center and radius use
     * before the Euclidean distance is taken; points 3 and 4 apart on the two axes give 5. It
     * reads editor, so it only works after attach.
     */
    protected float distance(ControlPoint p1, ControlPoint p2) {
        p1 = editor.surfaceView.transformPoint(p1);
        p2 = editor.surfaceView.transformPoint(p2);
        float dx = p1.posX - p2.posX;
        float dy = p1.posY - p2.posY;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * Does nothing before attach; otherwise it clears both drag modes and gives touch and gestures
     * back to the surface.
     */
    protected void resetDrag() {
        if (editor != null) {
            handleDragging = false;
            centerDragging = false;
            editor.surfaceView.setTouchDown(false);
            editor.surfaceView.setGesturesEnabled(true);

        }
    }

    /**
     * Scales about the origin, not about the centre: centre (200, 100) with radius 80 and scale
     * 0.5 becomes (100, 50) with radius 40. The screen values and the handle are left unchanged.
     */
    public void scale(float scale) {
        radius = radius * scale;
        center.posX = center.posX * scale;
        center.posY = center.posY * scale;
    }

    /**
     * Uses the integer halves of width and height, so 301 by 200 gives radius 100 and centre (150,
     * 100). The handle sits at 0.707 of the radius on each axis, up and to the right, which puts
     * it almost exactly one radius from the centre.
     */
    public void initGeometry(Context context) {
        radius = Float.valueOf(Math.min(width / 2, height / 2));
        center = new ControlPoint(width / 2, height / 2);
        handle = new ControlPoint(center.posX + radius * 0.707f, center.posY - radius * 0.707f);
        rotation = 0f;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        lock.lock();
        try {
            // REPLACE discards any clip left on the canvas and limits drawing to the canvas size.
            canvas.clipRect(0, 0, editor.surfaceView.bitmaps.getCanvasWidth(), editor.surfaceView.bitmaps.getCanvasHeight(), Region.Op.REPLACE);
            paint.setStyle(Paint.Style.STROKE);
            float circ = (float) (2.0 * Math.PI * radius);
            // Dash and gap lengths follow the stored radius: radius 100 gives a circumference near
            // 628.3, so dashes of about 10.5 and gaps of about 12.6 pixels along the ring drawn
            // with drawRadius.
            paint.setPathEffect(new DashPathEffect(new float[]{circ / 60, circ / 50}, 1));
            canvas.save();
            // Turning the canvas by rotation makes the dash pattern turn with the handle; restore
            // undoes the turn before the handle is drawn.
            canvas.rotate(rotation, centerPoint.posX, centerPoint.posY);
            paint.setColor(editor.getResources().getColor(R.color.holo_orange_dark));
            paint.setAlpha(196);
            paint.setStrokeWidth(4);
            // The ring is stroked twice on the same circle, first 4 pixels dark and then 2 pixels
            // light, so the light dashes get a dark border.
            canvas.drawCircle(centerPoint.posX, centerPoint.posY, drawRadius, paint);
            paint.setColor(editor.getResources().getColor(R.color.holo_orange_light));
            paint.setAlpha(196);
            paint.setStrokeWidth(2);
            canvas.drawCircle(centerPoint.posX, centerPoint.posY, drawRadius, paint);
            canvas.restore();
            paint.setAlpha(255);
            paint.setPathEffect(null);
            paint.setStrokeWidth(5f);
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(editor.getResources().getColor(R.color.holo_blue_light));
            paint.setAlpha(96);
            // The handle is a translucent fill at alpha 96, followed by an opaque outline of the
            // same radius.
            canvas.drawCircle(handle.posX, handle.posY, handleRadius, paint);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(editor.getResources().getColor(R.color.holo_blue_dark));
            canvas.drawCircle(handle.posX, handle.posY, handleRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(editor.getResources().getColor(R.color.holo_green_dark));
            paint.setStrokeWidth(4f);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Stores the given ControlPoint itself, so later writes to center.posX and center.posY also
     * change the caller's object until initGeometry replaces it.
     */
    public void setCenter(ControlPoint p) {
        this.center = p;
    }

    @Override
    public void attach(EditorActivity activity, BaseFilter filter) {
        // initGeometry runs first, so attach always starts from the default circle for width and
        // height and replaces any centre, radius or handle set earlier.
        initGeometry(activity);
        editor = activity;
        this.filter = filter;
        editor.surfaceView.getTouchDispatcher().addListener(this);
        canvasWidth = editor.surfaceView.bitmaps.getCanvasWidth();
        canvasHeight = editor.surfaceView.bitmaps.getCanvasHeight();
        handleSize = (int) ImageUtils.dpToPx(20f, activity);
        hitMargin = (int) ImageUtils.dpToPx(10f, activity);
        hitRange = handleSize + hitMargin;
        // The dp sizes are converted to pixels; handleRadius is cut to whole pixels before it is
        // stored as a float.
        handleRadius = (int) ImageUtils.dpToPx(20f, activity);
        bounds = editor.surfaceView.getFullBounds();
        // Screen positions come from the stored ones, and drawRadius is then the screen distance
        // from centre to handle.
        centerPoint = editor.surfaceView.inverseTransformPoint(center);
        handle = editor.surfaceView.inverseTransformPoint(handle);
        float dx = handle.posX - centerPoint.posX;
        float dy = handle.posY - centerPoint.posY;
        drawRadius = (float) Math.sqrt(dx * dx + dy * dy);
        // Drag state and rotation are cleared so that no drag or turn carries over from an earlier
        // attach.
        centerDragging = false;
        handleDragging = false;
        touchDx = 0;
        touchDy = 0;
        rotation = 0f;
        // Drawn only once the screen values exist, so the draw thread never reads them half set.
        editor.surfaceView.getDrawSurface().setDrawDecorator(this);
        editor.surfaceView.setRedrawing(true);
    }


    public void setRadius(Float radius) {
        this.radius = radius;
    }

    protected void applyFilter() {
        editor.surfaceView.drawFilterNow(filter);
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public Float getRadius() {
        return radius;
    }

    public int getCenterX() {
        return (int) center.posX;
    }

    public int getCenterY() {
        return (int) center.posY;
    }

    /**
     * drawRadius is null until attach, so unboxing it here before then throws
     * NullPointerException.
     */
    float getDrawRadius() {
        return drawRadius;
    }

    @Override
    public void detach() {
        // resetDrag runs before the surface is released; initGeometry at the end puts the stored
        // circle back to its default.
        resetDrag();
        if (editor != null) {
            editor.surfaceView.setGesturesEnabled(true);
            editor.surfaceView.getTouchDispatcher().removeListener(this);
            editor.surfaceView.getDrawSurface().setDrawDecorator(null);
        }
        initGeometry(context);
    }

    /**
     * Returns the screen-space centerPoint, not the stored center.
     */
    ControlPoint getCenter() {
        return centerPoint;
    }

    @Override
    public void pause() {
        detach();
    }

    @Override
    public void destroy() {
        detach();
    }

    @Override
    public ColorTool copy() {
        // A missing context is only logged; the copy is still built with it.
        if (context == null) {
            AppLog.error(TAG, "Circle decroator context to null");
        }
        // The constructor sets the default geometry, and setCenter and setRadius then replace it;
        // the copy shares this object's center instance.
        CircleDecorator ret = new CircleDecorator(width, height, context);
        ret.setCenter(center);
        ret.setRadius(radius);
        return ret;
    }

    public ControlPoint getHandle() {
        return handle;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only events whose acting pointer has id 0 are handled; all others go straight to the
        // sleep and return false.
        if (event.getPointerId(event.getActionIndex()) == 0) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    editor.surfaceView.setTouchDown(true);
                    editor.surfaceView.setGesturesEnabled(false);
                    filter.setSelected(false);
                    // The handle wins when both targets are hit, because the centre is tested only
                    // while handleDragging is false. The handle test is a square of twice
                    // handleRadius in each direction: with handleRadius 40, a touch within 80
                    // pixels on both axes grabs the handle.
                    touchDx = event.getX() - handle.posX;
                    touchDy = handle.posY - event.getY();
                    if (Math.abs(touchDx) < handleRadius * 2 && Math.abs(touchDy) < handleRadius * 2) {
                        handleDragging = true;
                    }
                    if (!handleDragging) {
                        touchDx = event.getX() - centerPoint.posX;
                        touchDy = centerPoint.posY - event.getY();
                        // The centre hit area is the square around the circle, drawRadius in each
                        // direction, so touches just outside the ring near its corners also start
                        // a move.
                        if (Math.abs(touchDx) < drawRadius && Math.abs(touchDy) < drawRadius) {
                            handleOffsetY = handle.posY - centerPoint.posY;
                            handleOffsetX = handle.posX - centerPoint.posX;
                            centerDragging = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The dragged screen centre is mapped back to stored coordinates; radius is
                    // already current from the moves.
                    center.posX = editor.surfaceView.transformPoint(centerPoint).posX;
                    center.posY = editor.surfaceView.transformPoint(centerPoint).posY;
                    this.filter.setSelected(true);
                    // Subclasses can replace applyFilter; here it runs before the drag state is
                    // cleared and the overlay is redrawn.
                    this.applyFilter();
                    resetDrag();
                    editor.surfaceView.setRedrawing(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    lock.lock();
                    try {
                        if (handleDragging) {
                            int newX = (int) (event.getX() - touchDx);
                            int newY = (int) (event.getY() + touchDy);
                            float newRadius = (float) Math.sqrt(Math.pow(newX - centerPoint.posX, 2.0) + Math.pow(newY - centerPoint.posY, 2.0));
                            // The handle moves only if it lay wholly inside the canvas before this
                            // event. If the new position crosses an edge, it is clamped and
                            // drawRadius is taken from the clamped point instead of newRadius:
                            // with canvasWidth 1000 and handleRadius 40, newX 980 is clamped to
                            // 960.
                            if (handle.posX - handleRadius >= 0 && handle.posX + handleRadius <= canvasWidth && handle.posY - handleRadius >= 0 && handle.posY + handleRadius <= canvasHeight) {
                                float previousX = handle.posX;
                                float previousY = handle.posY;
                                handle.posX = newX;
                                handle.posY = newY;
                                boolean update = false;
                                if (handle.posX - handleRadius < 0 || handle.posX + handleRadius > canvasWidth || handle.posY - handleRadius < 0 || handle.posY + handleRadius > canvasHeight) {
                                    update = true;
                                } else {
                                    drawRadius = newRadius;
                                }
                                if (handle.posX - handleRadius < 0) {
                                    handle.posX = handleRadius;
                                }
                                if (handle.posX + handleRadius > canvasWidth) {
                                    handle.posX = canvasWidth - handleRadius;
                                }
                                if (handle.posY - handleRadius < 0) {
                                    handle.posY = handleRadius;
                                }
                                if (handle.posY + handleRadius > canvasHeight) {
                                    handle.posY = canvasHeight - handleRadius;
                                }
                                if (update) {
                                    drawRadius = (float) Math.sqrt((centerPoint.posX - handle.posX) * (centerPoint.posX - handle.posX) + (centerPoint.posY - handle.posY) * (centerPoint.posY - handle.posY));
                                }
                                // radius follows from the screen centre and handle through
                                // distance, which keeps the stored size in step with the drawn
                                // one.
                                radius = distance(centerPoint, handle);
                                // atan2 works on screen axes, where y grows downwards, so a handle
                                // straight above the centre gives -90, which is stored as 270.
                                float degree = (float) Math.toDegrees(Math.atan2(handle.posY - centerPoint.posY, handle.posX - centerPoint.posX));
                                rotation = degree < 0 ? degree + 360f : degree;
                            }
                        } else if (centerDragging) {
                            // A move is skipped only when the centre already lies strictly closer
                            // than hitRange to a bounds edge; the clamped positions below sit
                            // exactly at hitRange and pass this test. The break leaves the switch,
                            // and finally still unlocks.
                            if (centerPoint.posX - hitRange < bounds.left || centerPoint.posX + hitRange > bounds.right || centerPoint.posY - hitRange < bounds.top || centerPoint.posY + hitRange > bounds.bottom) {
                                break;
                            }
                            int newX = (int) (event.getX() - touchDx);
                            int newY = (int) (event.getY() + touchDy);
                            centerPoint.posX = newX;
                            centerPoint.posY = newY;
                            // The centre is clamped into bounds shrunk by hitRange on every side.
                            if (centerPoint.posX - hitRange < bounds.left) {
                                centerPoint.posX = bounds.left + hitRange;
                            }
                            if (centerPoint.posX + hitRange > bounds.right) {
                                centerPoint.posX = bounds.right - hitRange;
                            }
                            if (centerPoint.posY - hitRange < bounds.top) {
                                centerPoint.posY = bounds.top + hitRange;
                            }
                            if (centerPoint.posY + hitRange > bounds.bottom) {
                                centerPoint.posY = bounds.bottom - hitRange;
                            }
                            // The handle keeps its offset from the centre. If that puts it past a
                            // canvas edge, only the first edge crossed, in the order left, right,
                            // top, bottom, pins one coordinate, and the other coordinate is moved
                            // onto the circle.
                            handle.posX = centerPoint.posX + handleOffsetX;
                            handle.posY = centerPoint.posY + handleOffsetY;
                            float offset;
                            if (handle.posX - handleRadius < 0) {
                                handle.posX = handleRadius;
                                // With drawRadius 100, centre x 60 and handleRadius 40, the handle
                                // x is pinned at 40, offset is -20 and otherOffset is about 97.98,
                                // which goes above or below the centre according to the sign of
                                // handleOffsetY.
                                offset = handle.posX - centerPoint.posX;
                                // If the edge is farther than drawRadius from the centre, the
                                // handle goes level with the centre on that edge.
                                float otherOffset = (float) Math.sqrt(Math.max(0, drawRadius * drawRadius - offset * offset));
                                if (handleOffsetY >= 0) {
                                    handle.posY = otherOffset + centerPoint.posY;
                                } else {
                                    handle.posY = centerPoint.posY - otherOffset;
                                }
                            } else if (handle.posX + handleRadius > canvasWidth) {
                                handle.posX = canvasWidth - handleRadius;
                                offset = handle.posX - centerPoint.posX;
                                float otherOffset = (float) Math.sqrt(Math.max(0, drawRadius * drawRadius - offset * offset));
                                if (handleOffsetY >= 0) {
                                    handle.posY = otherOffset + centerPoint.posY;
                                } else {
                                    handle.posY = centerPoint.posY - otherOffset;
                                }
                            } else if (handle.posY - handleRadius < 0) {
                                handle.posY = handleRadius;
                                offset = handle.posY - centerPoint.posY;
                                float otherOffset = (float) Math.sqrt(Math.max(0, drawRadius * drawRadius - offset * offset));
                                if (handleOffsetX >= 0) {
                                    handle.posX = otherOffset + centerPoint.posX;
                                } else {
                                    handle.posX = centerPoint.posX - otherOffset;
                                }
                            } else if (handle.posY + handleRadius > canvasHeight) {
                                handle.posY = canvasHeight - handleRadius;
                                offset = handle.posY - centerPoint.posY;
                                float otherOffset = (float) Math.sqrt(Math.max(0, drawRadius * drawRadius - offset * offset));
                                if (handleOffsetX >= 0) {
                                    handle.posX = otherOffset + centerPoint.posX;
                                } else {
                                    handle.posX = centerPoint.posX - otherOffset;
                                }
                            }
                            // resize marks that the handle was forced into a corner, which changes
                            // its distance from the centre; the equality tests rely on the exact
                            // values that the pinning above assigned.
                            boolean resize = false;
                            // snap the handle into the corner when it runs past two edges
                            if (handle.posX - handleRadius == 0 && handle.posY - handleRadius < 0) {
                                handle.posX = handleRadius;
                                handle.posY = handleRadius;
                                resize = true;
                            } else if (handle.posX - handleRadius == 0 && handle.posY + handleRadius > canvasHeight) {
                                handle.posX = handleRadius;
                                handle.posY = canvasHeight - handleRadius;
                                resize = true;
                            } else if (handle.posX + handleRadius == canvasWidth && handle.posY - handleRadius < 0) {
                                handle.posX = canvasWidth - handleRadius;
                                handle.posY = handleRadius;
                                resize = true;
                            } else if (handle.posX + handleRadius == canvasWidth && handle.posY + handleRadius > canvasHeight) {
                                handle.posX = canvasWidth - handleRadius;
                                handle.posY = canvasHeight - handleRadius;
                                resize = true;
                            } else if (handle.posY - handleRadius == 0 && handle.posX - handleRadius < 0) {
                                handle.posX = handleRadius;
                                handle.posY = handleRadius;
                                resize = true;
                            } else if (handle.posY - handleRadius == 0 && handle.posX + handleRadius > canvasWidth) {
                                handle.posX = canvasWidth - handleRadius;
                                handle.posY = handleRadius;
                                resize = true;
                            } else if (handle.posY + handleRadius == canvasHeight && handle.posX - handleRadius < 0) {
                                handle.posX = handleRadius;
                                handle.posY = canvasHeight - handleRadius;
                                resize = true;
                            } else if (handle.posY + handleRadius == canvasHeight && handle.posX + handleRadius > canvasWidth) {
                                resize = true;
                                handle.posX = canvasWidth - handleRadius;
                                handle.posY = canvasHeight - handleRadius;
                            }
                            // Rotation is recomputed on every centre move, because pinning to an
                            // edge can change the handle's angle even without a resize.
                            float degree = (float) Math.toDegrees(Math.atan2(handle.posY - centerPoint.posY, handle.posX - centerPoint.posX));
                            rotation = degree < 0 ? degree + 360f : degree;
                            if (resize) {
                                drawRadius = (float) Math.sqrt((centerPoint.posX - handle.posX) * (centerPoint.posX - handle.posX) + (centerPoint.posY - handle.posY) * (centerPoint.posY - handle.posY));
                                radius = distance(centerPoint, handle);
                            }
                            // The offsets are taken from the adjusted handle, so the next move
                            // starts from where the handle was placed rather than from the old
                            // offset.
                            handleOffsetY = (handle.posY - centerPoint.posY);
                            handleOffsetX = (handle.posX - centerPoint.posX);
                            // The stored centre is updated on every move, not only on release.
                            center.posX = editor.surfaceView.transformPoint(centerPoint).posX;
                            center.posY = editor.surfaceView.transformPoint(centerPoint).posY;
                        }
                    } finally {
                        lock.unlock();
                    }
                    break;
            }
        }
        try {
            // Every event, handled or not, puts the calling thread to sleep for 10 ms, and false
            // is always returned.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
