/*
 * Drives the editing surface. It owns the SurfaceBitmaps, renders filters into the full bitmap
 * under the DrawSurface draw lock, stamps marker strokes onto the base layer, and moves the view
 * matrix between the gallery layout and the bottom-bar layout. initialize needs host, controller
 * and drawSurface set first, because it wires the bitmaps, zoom listener, marker sprite and touch
 * dispatcher from them. Effects load on a FilterThread whose results return through
 * DrawSurfaceHandler, while queued filters are drawn by a FilterQueue worker. The volatile flags
 * are the state these threads share with whoever polls isRedrawing.
 */
package com.dralelia.surface;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import com.dralelia.ActionState;
import com.dralelia.EditorActivity;
import com.dralelia.IntListener;
import com.dralelia.adjust.ui.Padding;
import com.dralelia.brush.HandleArc;
import com.dralelia.filter.BaseFilter;
import com.dralelia.filter.FilterSet;
import com.dralelia.filter.MoreEffectsFilter;
import com.dralelia.image.AppLog;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.smoothie.lite.R;

public class DrawSurfaceBase implements TouchHandler {
  /**
   * arg1 value that DrawSurfaceHandler routes to host.applyFilterAt with the index in arg2; codes
   * 1 and 2 are literals there.
   */
  public static int MESSAGE_SET_FLAG = 3;
  public Handler handler;
  public EditorActivity host;
  public DrawSurface drawSurface;
  public PaintingController controller;
  public SurfaceBitmaps bitmaps;
  private boolean active;
  /**
   * Set whenever the bitmaps change and read back through isRedrawing; drawIfIdle skips rendering
   * while it is set.
   */
  private volatile boolean needsRedraw = false;
  private volatile boolean busy;
  private IntListener effectLoader;
  private TouchZoomListener zoomListener;
  private MarkerSprite markerSprite;
  private volatile boolean touchDown = false;
  private boolean skipDraw = true;
  /**
   * Once set, applyFilter does nothing until setEdited(false); baked filters and drawn strokes set
   * it.
   */
  private volatile boolean edited = false;
  private boolean saveable = true;
  /**
   * True from the moment loadEffect starts a FilterThread until refreshEffect, stopEffects or
   * revertToOriginal clears it; further loads are refused meanwhile.
   */
  private volatile boolean loading = false;
  private FilterThread effectThread;
  private boolean preview;
  private volatile boolean destroyed;
  private volatile boolean drawing = false;
  private volatile boolean clipEnabled;
  private FilterQueue effectQueue = new FilterQueue(this);
  private CommandBatch commandList;
  private TouchListenerDispatcher touchDispatcher;

  /**
   * Set by releaseEffects and cleared by onResume; DrawSurfaceHandler drops every message while it
   * is true.
   */
  boolean released = false;

  public DrawSurfaceBase() {
    super();
    bitmaps = new SurfaceBitmaps();
    handler = new DrawSurfaceHandler(this);
    commandList = new CommandBatch();
  }

  public boolean isDestroyed() {
    return this.destroyed;
  }

  public RectF mapBounds(Matrix m) {
    float[] dst = new float[4];
    float[] src;

    // Maps the top-left and bottom-right corners of the processed bitmap, which for the
    // scale-plus-translate matrices from computeMatrix gives the on-screen image rectangle.
    // Example: scale 0.5, translation (20, 385) and a 2080x1460 image give (20, 385, 1060, 1115).
    src =
        new float[] { 0, 0, SurfaceBitmaps.getCurrentBitmap().getWidth(), SurfaceBitmaps.getCurrentBitmap().getHeight() };
    m.mapPoints(dst, src);
    return new RectF(dst[0], dst[1], dst[2], dst[3]);

  }

  /**
   * Screen to image coordinates: subtracts the matrix translation, then divides both axes by the X
   * scale, which equals the Y scale for matrices from computeMatrix. With scale 0.5 and
   * translation (20, 385), screen (120, 485) becomes (200, 200).
   */
  public ControlPoint transformPoint(ControlPoint point) {
    ControlPoint transformed = new ControlPoint(point.posX, point.posY);
    Matrix m = getBitmaps().getMatrix();
    float[] valOut = new float[9];
    m.getValues(valOut);

    float scaleX = valOut[Matrix.MSCALE_X];

    float left = valOut[Matrix.MTRANS_X];
    float top = valOut[Matrix.MTRANS_Y];

    transformed.posX -= left;
    transformed.posY -= top;
    transformed.posX /= scaleX;
    transformed.posY /= scaleX;
    return transformed;
  }

  @Override public void reset() {

    // Portrait reserves the bottom bar height as the bottom margin; landscape uses no gaps.
    if (host.isPortrait()) {
      setMargins(0, 0, host.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.bottom_bar_height), 0);
    } else {

      setMargins(0, 0, 0, 0);
    }

    needsRedraw = true;
  }

  public void applyEffect(int index) {

    effectLoader.onIndexSelected(index);
  }

  /**
   * Arguments run left, right, bottom, top. The zoom listener is handed the matrix again because
   * updateMatrix replaces the object.
   */
  public void setMargins(int left, int right, int bottom, int top) {
    bitmaps.updateMatrix(left, right, bottom, top, host);
    zoomListener.setTargetMatrix(bitmaps.getMatrix());
  }

  public void applyFilter(int index, boolean bake) {
    // Renders filter index onto the full bitmap only while nothing is edited. The filter set is
    // sized from the original width and the processed height; visible filters first get the
    // processed image copied under them, others draw over what the full bitmap already holds. bake
    // marks the surface edited, so later calls are ignored.
    if (!edited) {
      drawSurface.getDrawLock().lock();

      try {
        FilterSet filterSet =
            FilterSet.forSize(Integer.valueOf(bitmaps.getOriginalBitmap().getWidth()),
                Integer.valueOf(SurfaceBitmaps.getCurrentBitmap().getHeight()), host);
        BaseFilter filter = (BaseFilter) filterSet.getFilters().get(index);
        if (filter.isVisible()) {
          bitmaps.getFullCanvas().drawBitmap(SurfaceBitmaps.getCurrentBitmap(), 0, 0, null);
        }
        filter.drawFilterWithContext(bitmaps.getFullCanvas(), SurfaceBitmaps.getCurrentBitmap(), bitmaps.getFullBitmap(),
            host.getApplicationContext());

        if (bake) {
          edited = true;
        }
      } finally {
        drawSurface.getDrawLock().unlock();
      }
    }
  }

  /**
   * Order matters: bitmaps must exist before zoomListener reads their sizes, and touch state needs
   * the mapped bounds.
   */
  public void initialize(Bitmap bitmap, ActionState action) {
    bitmaps.init(host, bitmap, action);

    drawSurface.init(host, this, commandList);

    zoomListener = new TouchZoomListener(bitmaps.getMatrix(), bitmaps.getOriginalBitmap().getWidth(),
        bitmaps.getOriginalBitmap().getHeight(), host, drawSurface.getMatrixLock());
    zoomListener.setGestureListener(this);
    createMarkerSprite(host, action);
    controller.setSurface(this);
    needsRedraw = true;
    touchDispatcher = new TouchListenerDispatcher(drawSurface);
    touchDispatcher.addListener(zoomListener);
    // A saved, applied, non-zero effect is baked right away, which also marks the surface edited.
    if (action.getEffectIndex() != 0 && action.isEffectApplied()) {
      applyFilter(action.getEffectIndex(), true);
    }
    needsRedraw = true;
    drawSurface.setInitialized(true);
  }

  void drawStroke(HandleArc arc) {
    // SRC mode with the arc opacity replaces pixels instead of blending, so overlapping dots keep
    // one opacity; the blur radius is a quarter of the arc radius and each dot's radius three
    // quarters.
    Paint paint = new Paint();
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    paint.setAlpha(arc.getOpacity());
    paint.setAntiAlias(true);
    BlurMaskFilter blur = new BlurMaskFilter(arc.getRadius() / 4.0F, BlurMaskFilter.Blur.NORMAL);
    paint.setMaskFilter(blur);

    // Equal X values stamp one dot at the start; a vertical move takes this path as well, since
    // the slope below would divide by zero.
    if (arc.getStart().posX == arc.getEnd().posX) {
      bitmaps.getBaseCanvas()
          .drawCircle(arc.getStart().posX, arc.getStart().posY, 3.0F * arc.getRadius() / 4, paint);
    } else {

      float x = arc.getStart().posX;
      float startX = arc.getStart().posX;
      float endX = arc.getEnd().posX;
      float startY = arc.getStart().posY;
      float endY = arc.getEnd().posY;
      float y;
      double angle;
      // stamp circles along the line from start to end
      do {
        // Steps half a radius along the line, so X grows by cos(angle)*radius/2; atan keeps the
        // cosine positive, so X only grows. Radius 8 moves X by 4 on a horizontal line and about
        // 2.83 at 45°. When the end lies left of the start, the do-while body runs once and stamps
        // only the first dot.
        y = startY + (endY - startY) / (endX - startX) * (x - startX);
        angle = Math.atan((endY - startY) / (endX - startX));
        bitmaps.getBaseCanvas().drawCircle(x, y, 3.0F * arc.getRadius() / 4, paint);
        x = (float) (Math.cos(angle) * arc.getRadius() / 2.0 + x);
      } while (x < endX);
    }
  }

  /**
   * The gallery's size is added to the bottom margin in portrait and to the right one in landscape.
   */
  public void layoutForGallery(Padding margin) {
    // Clipping and the zoom lock set here are undone by commitEdits.
    if (host.isPortrait()) {

      setMargins((int) margin.getLeft(), (int) margin.getRight(),
          (int) margin.getBottom()
              + host.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.gallery_height),
          (int) margin.getTop());
    } else {

      setMargins((int) margin.getLeft(), (int) margin.getRight()
              + host.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.gallery_list_width),
          (int) margin.getBottom(), (int) margin.getTop());
    }
    needsRedraw = true;
    clipEnabled = true;

    zoomListener.setLocked(true);
  }

  public void createMarkerSprite(EditorActivity host, ActionState action) {
    // Bounds come from the layout commitEdits returns to: a bottom bar gap in portrait, none in
    // landscape.
    Matrix fullMarkerMatrix = bitmaps.computeMatrix(0, 0,
        this.host.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.bottom_bar_height), 0, host);

    Matrix markerMatrix = fullMarkerMatrix;
    if (!this.host.isPortrait()) {
      markerMatrix = bitmaps.computeMatrix(0, 0, 0, 0, host);
    }

    RectF bounds = this.mapBounds(markerMatrix);

    // The marker starts three quarters across and halfway down, then moves 65dp left and 35dp up;
    // bounds (20, 385, 1060, 1115) give x 800 and y 750 before the dp offsets.
    int startx = (int) (bounds.left + 3f * (bounds.right - bounds.left) / 4);
    startx -= (int) ImageUtils.dpToPx(65, host);
    int starty = (int) (bounds.top + bounds.bottom) / 2;
    starty -= (int) ImageUtils.dpToPx(35, host);

    markerSprite = new MarkerSprite(host, this, action, startx, starty);
  }

  public void queueFilter(BaseFilter filter) {

    effectQueue.enqueue(filter);
  }

  public void loadEffect(IntListener listener, int index) {
    AppLog.error("DrawSurface", "effect loading:" + loading);
    // The second condition implies the first, so loading proceeds only when index differs from the
    // current mode and no load is in progress.
    if (!(bitmaps.getMode() != index && !loading
        || !skipDraw && !effectThread.isRunning() && !loading && bitmaps.getMode() != index)) {
      return;
    }
    // The extra-effects entry opens the store instead of loading anything.
    if (host.getFilterAt(index) instanceof MoreEffectsFilter) {
      host.openFullVersionStore();
    } else {
      host.getCurrentFilter().reset();

      // Stays true until the handler's arg1 2 message calls refreshEffect, or until stopEffects
      // clears it.
      loading = true;
      effectThread = new FilterThread(index, handler, this);
      effectLoader = listener;
      effectThread.start();
    }
  }

  public void setTouchMode(PaintMode mode) {
    markerSprite.getMarker().setMode(mode);
  }

  public void setRedrawing(boolean b) {
    needsRedraw = b;
  }

  @Override public boolean handleTouch(MotionEvent e) {
    boolean handled = false;
    int action = e.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      touchDown = true;
    }
    // ACTION_UP always reaches the marker and counts as handled, even when the touch began outside
    // it.
    if (action == MotionEvent.ACTION_UP) {
      touchDown = false;

      markerSprite.onTouchEvent(e);

      this.needsRedraw = true;
      handled = true;
    } else {
      // Other events are handled only while the marker is locked and the touch is inside its
      // bounds or the marker is already active.
      if (markerSprite.isLocked()) {
        if (markerSprite.getBounds().contains(e.getX(), e.getY()) || markerSprite.isActive()) {

          // Read before the marker processes this event, so the stroke runs from the previous
          // position to the anchor.
          ControlPoint lastLocation = markerSprite.getMarker().getPosition();
          if (markerSprite.onTouchEvent(e)) {
            if (markerSprite.isDragging()) {
              ControlPoint anchor = markerSprite.getAnchorPoint();
              ControlPoint handle = markerSprite.toImageCoords(anchor);
              if (lastLocation != null) {

                // Both ends are in image coordinates before the stroke is built.
                ControlPoint current = markerSprite.toImageCoords(lastLocation);

                // The radius is converted to image scale but the opacity is passed unscaled.
                HandleArc line = new HandleArc(current, handle, markerSprite.getMarker().getRadius() / bitmaps.getScale(),
                    markerSprite.getMarker().getOpacity(), Marker.getSharedCounter());

                // Move mode only repositions the marker; other modes stamp the stroke, append it
                // to the bitmaps' stroke list and mark the surface edited.
                if (markerSprite.getMarker().getMode() != PaintMode.move) {

                  drawStroke(line);
                  bitmaps.getStrokes().add(line);
                  edited = true;
                }
              }
            }
          }
          handled = true;
        }
      }
    }
    return handled;
  }

  /**
   * Image to screen: the inverted matrix has scale 1/s and translation -t/s, so the same
   * subtract-and-divide yields x*s + t. With s 0.5 and t (20, 385), image (200, 200) maps back to
   * (120, 485).
   */
  public ControlPoint inverseTransformPoint(ControlPoint point) {
    ControlPoint transformed = new ControlPoint(point.posX, point.posY);
    Matrix m = getBitmaps().getMatrix();
    Matrix invert = new Matrix();
    m.invert(invert);
    float[] valOut = new float[9];
    invert.getValues(valOut);

    float scaleX = valOut[Matrix.MSCALE_X];

    float left = valOut[Matrix.MTRANS_X];
    float top = valOut[Matrix.MTRANS_Y];

    transformed.posX -= left;
    transformed.posY -= top;
    transformed.posX /= scaleX;
    transformed.posY /= scaleX;
    return transformed;
  }

  public void onPause() {
    // Ends marker editing without changing margins, then animates to the gallery layout and marks
    // the surface active.
    clearEdits(false);

    updateGalleryLayout();
    active = true;
  }

  public void drawIfIdle(BaseFilter currentEffect) {
    // Skips while a draw is running, a redraw is pending or the surface is busy.
    if (!drawing) {
      if (!needsRedraw && !busy) {
        drawFilter(currentEffect);
      }
    }
  }

  public void setTouchDown(boolean b) {
    touchDown = b;
  }

  /**
   * Pan and zoom stay off while a tool drags on the surface, whatever the layout lock says.
   */
  public void setGesturesEnabled(boolean enabled) {
    zoomListener.setGesturesEnabled(enabled);
  }

  /**
   * The tool overlay is clipped away from the gallery while the gallery layout is in effect.
   */
  public boolean isClipEnabled() {
    return clipEnabled;
  }

  public void onStart() {
  }

  public void drawFilter(BaseFilter filter) {
    // Always copies the processed image first, unlike drawFilterNow and applyFilter, which do so
    // only for visible filters.
    drawing = true;
    drawSurface.getDrawLock().lock();
    try {
      bitmaps.getFullCanvas().drawBitmap(SurfaceBitmaps.getCurrentBitmap(), 0, 0, null);
      filter.drawFilterWithContext(bitmaps.getFullCanvas(), SurfaceBitmaps.getCurrentBitmap(), bitmaps.getFullBitmap(),
          host.getApplicationContext());
      needsRedraw = true;
    } finally {
      drawSurface.getDrawLock().unlock();
    }
    // Cleared only after the lock is released; drawIfIdle reads it to avoid starting a second
    // render.
    drawing = false;
  }

  public void setEdited(boolean value) {
    edited = value;
  }

  public void commitEdits() {

    Matrix target;

    // The target is the bottom-bar layout in portrait and no gaps in landscape; the animation runs
    // on a background executor and this method returns at once.
    if (host.isPortrait()) {
      target = bitmaps.computeMatrix(0, 0,
          host.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.bottom_bar_height), 0, host);
    } else {
      target = bitmaps.computeMatrix(0, 0, 0, 0, host);
    }
    final MatrixAnimator animator = new MatrixAnimator(bitmaps.getMatrix(), target, this);
    BackgroundExecutor.execute(new Runnable() {
      @Override public void run() {
        animator.runToEnd();
      }
    });

    zoomListener.setLocked(false);
    zoomListener.setTargetMatrix(bitmaps.getMatrix());
    zoomListener.setGestureListener(this);
    markerSprite.lock();
    active = false;
    saveable = false;
    needsRedraw = true;
    clipEnabled = false;

    zoomListener.setLocked(false);
  }

  public void drawFilterNow(BaseFilter filter) {

    // Synchronous render used by the FilterQueue worker; it runs on the caller's thread while
    // holding the draw lock.
    drawSurface.getDrawLock().lock();
    try {
      if (filter.isVisible()) {
        bitmaps.getFullCanvas().drawBitmap(SurfaceBitmaps.getCurrentBitmap(), 0, 0, null);
      }
      filter.drawFilterWithContext(bitmaps.getFullCanvas(), SurfaceBitmaps.getCurrentBitmap(), bitmaps.getFullBitmap(),
          host.getApplicationContext());
      needsRedraw = true;
    } finally {
      drawSurface.getDrawLock().unlock();
    }
  }

  public void clearEdits(boolean resetMargins) {
    // Locks zoom and unlocks the marker; a redraw is requested only when margins are reset to zero
    // gaps.
    zoomListener.setLocked(true);
    markerSprite.unlock();
    if (resetMargins) {
      setMargins(0, 0, 0, 0);
    }
    needsRedraw = resetMargins;
  }

  void releaseEffects() {
    // Set first so DrawSurfaceHandler ignores results from the effect thread while this method
    // waits for it.
    released = true;
    boolean retry = true;
    if (effectThread != null) {
      if (effectThread.isRunning()) {
        // Keeps joining after interrupts until the effect thread has ended, then stops the draw
        // thread.
        while (retry) {
          try {
            effectThread.join();
            retry = false;
          } catch (InterruptedException e) {
            // OK
          }
        }
      }
    }
    drawSurface.stopDrawThread();
  }

  public void setSaveable(boolean b) {
    saveable = b;
  }

  public void onResume() {
    released = false;
    needsRedraw = true;
    drawSurface.startDrawThread();
  }

  public void setBusy(boolean busy) {
    this.busy = busy;
  }

  public void stopEffects() {
    // Clearing loading first lets the next loadEffect start a new thread.
    loading = false;
    releaseEffects();
  }

  public void setPreview(boolean b) {
    preview = b;
  }

  public boolean isRedrawing() {
    return needsRedraw;
  }

  public boolean isTouchDown() {
    return touchDown;
  }

  public void refreshEffect() {
    // Reached from the handler's arg1 2 message after setMode, so the listener receives the new
    // mode; this ends the loading state.
    effectLoader.onIndexChanged(bitmaps.getMode());
    loading = false;
  }

  public void destroy() {
    if (drawSurface != null) {
      releaseEffects();
    }
    if (markerSprite != null) {
      markerSprite.recycle();
    }
  }

  public SurfaceBitmaps getBitmaps() {
    return bitmaps;
  }

  public MarkerSprite getMarkerSprite() {
    return markerSprite;
  }

  public void refreshView() {
    host.onStrokeReverted();
    needsRedraw = true;
  }

  public DrawSurface getDrawSurface() {
    return drawSurface;
  }

  public void recycleBitmaps() {
    bitmaps.recycleAll();
  }

  public void saveState() {
    controller.revertLastStroke(getBitmaps().getStrokes(), getBitmaps().getBaseBitmap(), bitmaps.getBaseCanvas());
  }

  public void restoreBitmap() {
    // Copies the filtered full bitmap into processed, so the effect becomes part of the working
    // image, and resets the mode to 0.
    bitmaps.getCurrentCanvas().drawBitmap(bitmaps.getFullBitmap(), 0, 0, null);
    skipDraw = true;
    needsRedraw = true;
    getBitmaps().setMode(0);
  }

  public boolean isActive() {
    return active;
  }

  public void revertToOriginal() {
    loading = false;
    drawSurface.getDrawLock().lock();
    try {
      // Overwrites the full bitmap with the unfiltered processed image and resets the mode to 0.
      bitmaps.getFullCanvas().drawBitmap(SurfaceBitmaps.getCurrentBitmap(), 0, 0, null);
      bitmaps.setMode(0);
      skipDraw = false;
    } finally {
      drawSurface.getDrawLock().unlock();
    }
  }

  public TouchListenerDispatcher getTouchDispatcher() {
    return touchDispatcher;
  }

  public boolean isEdited() {
    return edited;
  }

  public boolean isSaveable() {
    return saveable;
  }

  public void updateGalleryLayout() {
    Matrix target;

    if (host.isPortrait()) {
      // Gallery layout: the gallery height is the bottom gap in portrait and the list width the
      // right gap in landscape, matching the matrix SurfaceBitmaps.init starts with; animated in
      // the background.
      target = bitmaps.computeMatrix(0, 0,
          host.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.gallery_height), 0, host);
    } else {
      target = bitmaps.computeMatrix(0, host.getApplicationContext().getResources().getDimensionPixelSize(
          R.dimen.gallery_list_width), 0, 0, host);
    }
    final MatrixAnimator animator = new MatrixAnimator(this.bitmaps.getMatrix(), target, this);
    BackgroundExecutor.execute(new Runnable() {
      @Override public void run() {
        animator.runToEnd();
      }
    });
    needsRedraw = true;
  }

  public RectF getFullBounds() {
    return mapBounds(host.surfaceView.bitmaps.getMatrix());
  }

  public CommandBatch getCommandList() {
    return commandList;
  }
}
