/*
 * Holds the editor's bitmaps and the view matrix. The image layers (original, processed, full,
 * base, scratch, mask) are static, so they outlive any one instance, and init reuses those already
 * created; recycleAll frees them all. processed is the working image, full holds it with the
 * current filter drawn on, and base is a transparent layer that strokes are stamped onto.
 * computeMatrix fits the original image into the view area left after gaps and padding, and
 * updateMatrix stores the result as the matrix DrawSurfaceBase maps points and bounds with.
 */
package com.dralelia.surface;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dralelia.ActionState;
import com.dralelia.EditorActivity;
import com.dralelia.brush.HandleArc;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

import java.util.ArrayList;

public class SurfaceBitmaps {
  private static final String TAG = SurfaceBitmaps.class.getName();
  /**
   * processed is what getCurrentBitmap returns and the image DrawSurfaceBase renders filters from.
   */
  public static Bitmap original, processed;

  static int densityDpi;
  private static Bitmap baseBitmap;
  private static Bitmap fullBitmap;
  private static Bitmap scratchBitmap;
  private static Bitmap maskBitmap;
  private int paddingTop;
  private int paddingBottom;
  private int paddingLeft;
  private int paddingRight;
  private Canvas baseCanvas, fullCanvas, scratchCanvas, maskCanvas;

  private ArrayList strokes;
  private Matrix matrix;
  private int viewWidth;
  private int viewHeight;
  /**
   * Fit scale from the last computeMatrix call, never above 1; DrawSurfaceBase divides the marker
   * radius by it to get an image-space radius.
   */
  private float scale;
  /**
   * Index of the effect shown; revertToOriginal and restoreBitmap reset it to 0, and handler
   * messages with arg1 2 set it.
   */
  private volatile int mode = 0;
  private Paint bitmapPaint = new Paint();
  private Paint clearPaint, overlayPaint;
  /**
   * Written by every computeMatrix call: the available area plus padding on both sides.
   */
  int canvasWidth, canvasHeight;
  private Canvas currentCanvas;
  private int baseLeft;

  public SurfaceBitmaps() {
    super();

    bitmapPaint.setAntiAlias(true);
    bitmapPaint.setFilterBitmap(true);
    bitmapPaint.setDither(true);

    clearPaint = new Paint();
    clearPaint.setFilterBitmap(false);
    clearPaint.setAntiAlias(false);
    // DST_OUT erases the destination wherever this paint draws.
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    overlayPaint = new Paint();
    overlayPaint.setAntiAlias(true);
    overlayPaint.setFilterBitmap(true);
  }

  public static Bitmap getBaseBitmap() {
    return baseBitmap;
  }

  public static void recycleAll() {
    if (baseBitmap != null) {
      baseBitmap.recycle();
    }
    if (fullBitmap != null) {
      fullBitmap.recycle();
    }
    if (maskBitmap != null) {
      maskBitmap.recycle();
    }
    if (scratchBitmap != null) {
      scratchBitmap.recycle();
    }
    // original and processed are nulled only when they were not already recycled; the other four
    // layers are nulled in every case.
    if (original != null) {
      if(!original.isRecycled()){
      original.recycle();
      original = null;
      }
    }
    if (processed != null) {
      if(!processed.isRecycled()) {
      processed.recycle();
      processed = null;
      }
    }
    baseBitmap = null;
    fullBitmap = null;
    maskBitmap = null;
    scratchBitmap = null;
    System.gc();
  }

  public static Bitmap getCurrentBitmap() {
    return processed;
  }

  public Matrix getMatrix() {
    return matrix;
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  public void setMode(int mode) {

    this.mode = mode;
  }

  public void updateMatrix(int left, int right, int bottom, int top, EditorActivity host) {
    // Assigns a new Matrix instead of changing the old one, so holders of the previous matrix keep
    // its values.
    matrix = computeMatrix(baseLeft, right, bottom, top, host);
  }

  public void setProcessedBitmap(Bitmap loaded) {
    // Needs init to have run, since fullCanvas is created there; the copy is mutable so
    // currentCanvas can draw into it.
    processed = loaded.copy(Bitmap.Config.ARGB_8888, true);
    currentCanvas = new Canvas(processed);
    fullCanvas.drawBitmap(processed, 0, 0, bitmapPaint);
  }

  public void init(EditorActivity host, Bitmap loaded, ActionState action) {
    strokes = action.getStrokeHistory().getStrokes();

    paddingTop = (int) ImageUtils.dpToPx(10, host);
    paddingBottom = (int) ImageUtils.dpToPx(10, host);
    paddingLeft = (int) ImageUtils.dpToPx(10, host);
    paddingRight = (int) ImageUtils.dpToPx(10, host);

    densityDpi = host.getResources().getDisplayMetrics().densityDpi;
    original = loaded;
    // A processed bitmap kept from an earlier init is reused, so earlier edits survive; only the
    // first init copies the original.
    if (processed == null) {
      processed = original.copy(Bitmap.Config.ARGB_8888, true);
    }
    currentCanvas = new Canvas(processed);
    int screenLayout = host.getResources().getConfiguration().screenLayout;
    screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

    viewWidth = host.getDisplayMetrics().widthPixels;

    // Normal-size screens in portrait lose two action bar heights, all others one; a 1920 px
    // display with a 112 px bar gives 1696 or 1808.
    if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL && host.isPortrait()) {
      viewHeight = host.getDisplayMetrics().heightPixels -
          host.getResources().getDimensionPixelSize(R.dimen.actionbar_height) * 2;
    } else {
      viewHeight = host.getDisplayMetrics().heightPixels -
          host.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
    }
    if (fullBitmap == null) {
      fullBitmap = Bitmap.createBitmap(processed.getWidth(), processed.getHeight(), Bitmap.Config.ARGB_8888);
    }
    fullCanvas = new Canvas(fullBitmap);

    fullCanvas.drawBitmap(processed, 0, 0, bitmapPaint);

    // SRC with alpha 0 replaces pixels with transparent ones instead of blending, which wipes a
    // fresh base layer.
    Paint clear = new Paint();
    clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    clear.setAntiAlias(true);
    clear.setColor(Color.BLACK);
    clear.setAlpha(0);
    boolean existed = true;

    // A base layer kept from before keeps its strokes; a new one starts as a copy of the loaded
    // image and is cleared at once.
    if (baseBitmap != null) {
      existed = true;
    } else {
      baseBitmap = loaded.copy(Bitmap.Config.ARGB_8888, true);
      existed = false;
    }
    baseCanvas = new Canvas(baseBitmap);
    if (!existed) {
      baseCanvas.drawRect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight(), clear);
    }

    if (scratchBitmap == null) {
      scratchBitmap = Bitmap.createBitmap(fullBitmap.getWidth(), fullBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }
    scratchCanvas = new Canvas(scratchBitmap);
    if (maskBitmap == null) {
      // Copied from the scratch bitmap before the full image is drawn onto scratch, then marked
      // opaque.
      maskBitmap = scratchBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
    maskBitmap.setHasAlpha(false);
    maskCanvas = new Canvas(maskBitmap);
    scratchCanvas.drawBitmap(fullBitmap, 0, 0, null);

    // The first matrix assumes the gallery layout: gallery height as bottom gap in portrait, list
    // width as right gap in landscape.
    if (host.isPortrait()) {
      updateMatrix(0, 0, host.getResources().getDimensionPixelSize(R.dimen.gallery_height), 0, host);
    } else {
      updateMatrix(0, host.getResources().getDimensionPixelSize(R.dimen.gallery_list_width), 0, 0, host);
    }

    // Replays the stroke history through the host's surface so the base layer shows earlier
    // strokes.
    for (int i = 0; i < strokes.size(); i++) {
      HandleArc arc = (HandleArc) strokes.get(i);
      host.surfaceView.drawStroke(arc);
    }
  }

  public float getScale() {
    return scale;
  }

  /**
   * Each gap gets the 10dp padding added.
   */
  public Matrix computeMatrix(int leftGap, int rightGap, int bottomGap, int topGap, EditorActivity host) {

    topGap += paddingTop;
    bottomGap += paddingBottom;
    leftGap += paddingLeft;
    rightGap += paddingRight;

    int bitmapW = original.getWidth();
    int bitmapH = original.getHeight();
    int sourceW = viewWidth - leftGap - rightGap;
    int sourceH = viewHeight - topGap - bottomGap;
    canvasWidth = paddingLeft + sourceW + paddingRight;
    canvasHeight = paddingBottom + sourceH + paddingTop;

    // Example with 20 px padding, a 1080x1600 view, bottom gap 100 and a 2080x1460 image: the gaps
    // become 20, 20, 120, 20, the source area is 1040x1460, scaleX 0.5, scaleY 1.0, so scale is
    // 0.5.
    float scaleX = (float) sourceW / (float) bitmapW;
    float scaleY = (float) sourceH / (float) bitmapH;
    scale = scaleX <= scaleY ? scaleX : scaleY;
    Matrix m = new Matrix();
    // Capping at 1 keeps small images at native size instead of enlarging them.
    if (scale > 1)
      scale = 1;
    m.postScale(scale, scale);
    int targetW = (int) (scale * original.getWidth());
    int targetH = (int) (scale * original.getHeight());

    // Centres the image in the whole view, then shifts it by half the gap difference with integer
    // division; the example gives 20 and 435, then 0 and -50, placing the image at (20, 385).
    m.postTranslate((viewWidth - targetW) / 2, (viewHeight - targetH) / 2);
    m.postTranslate((leftGap - rightGap) / 2, (topGap - bottomGap) / 2);
    return m;
  }

  public Bitmap getFullBitmap() {
    return fullBitmap;
  }

  public Canvas getFullCanvas() {
    return fullCanvas;
  }

  public Canvas getBaseCanvas() {
    return baseCanvas;
  }

  public Bitmap getOriginalBitmap() {
    return original;
  }

  public Bitmap getScratchBitmap() {
    return scratchBitmap;
  }

  public Canvas getScratchCanvas() {
    return scratchCanvas;
  }

  public Bitmap getMaskBitmap() {
    return maskBitmap;
  }

  public Canvas getMaskCanvas() {
    return maskCanvas;
  }

  public ArrayList getStrokes() {
    return strokes;
  }

  public int getMode() {
    return mode;
  }

  public Paint getClearPaint() {
    return clearPaint;
  }

  public Canvas getCurrentCanvas() {
    return currentCanvas;
  }

  public int getCanvasWidth() {
    return canvasWidth;
  }

  public int getCanvasHeight() {
    return canvasHeight;
  }

  public Paint getOverlayPaint() {
    return overlayPaint;
  }
}
