/*
 * A SurfaceView that renders the editor's image on a background thread: surfaceCreated or
 * startDrawThread starts a DrawThread, which calls drawFrame while the model reports a touch, edit
 * or redraw. drawFrame rebuilds the mask bitmap from the model's bitmaps when the model is
 * flagged, then draws it through the model's matrix, followed by the locked marker, a clip and an
 * optional decorator. setInitialized(true) must follow init, because the thread touches model,
 * host and commandList only once initialized is true. drawLock and matrixLock are handed out
 * through getters so other code can keep bitmap and matrix changes from overlapping a frame.
 */
package com.dralelia.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dralelia.EditorActivity;
import com.dralelia.image.AppLog;
import com.dralelia.image.ImageUtils2;
import com.smoothie.lite.R;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

public class DrawSurface extends SurfaceView implements SurfaceHolder.Callback {
    //Handles drawing.
    private DrawThread drawThread;
    
    //Kept in memory so hit tests don't create geometry on the fly.
    private float[] mappedPoints = new float[4];
    private Rect hitRect = new Rect();
    
    //Model for drawing data.
    DrawSurfaceBase model;
    
    //Set once the surface is initialized.
    volatile boolean initialized = false;
    
    /**
     * Null until updateClipRect runs; drawFrame applies it only when it is set and the model
     * enables clipping.
     */
    private Rect clipRect;
    
    /**
     * The CLEAR transfer mode set in the constructor makes this paint wipe pixels to transparent;
     * DrawThread paints the whole canvas with it before each frame.
     */
    Paint clearPaint = new Paint();
    
    /**
     * Volatile because one thread sets it while the draw thread reads it in drawFrame.
     */
    private volatile DrawDecorator drawDecorator;
    
    EditorActivity host;
    
    private Paint shaderPaint;
    private Bitmap backgroundPattern;
    
    /**
     * Reset to zero on each hitTest, so the mapped rectangle starts at the bitmap's origin.
     */
    private int offsetX;
    private int offsetY;
    
    private Paint strokePaint;
    
    SurfaceHolder holder;
    
    CommandBatch commandList;
    
    /**
     * Fair locks hand access to waiting threads in arrival order. matrixLock is held while the
     * mask is drawn through the model's matrix, and drawLock while the model's flags are cleared
     * and the full bitmap is copied.
     */
    private ReentrantLock matrixLock = new ReentrantLock(true);
    
    public ReentrantLock drawLock = new ReentrantLock(true);
    
    /**
     * Pixel height of the paint options bottom bar; in portrait DrawThread excludes this strip
     * from the canvas.
     */
    float bottomBarHeight;
    
    /**
     * Layered redraw: copies the full bitmap into the scratch canvas, composites the base bitmap
     * over it with the given paint, then rebuilds the mask from the original bitmap with the
     * scratch result on top. Only the flag reset and the first copy hold drawLock, while busy
     * stays true for the whole pass.
     */
    private final void drawLayers(Bitmap fullBitmap, Bitmap baseBitmap, Paint paint, Bitmap originalBitmap, Bitmap scratchBitmap, Canvas maskCanvas) {
        // Draw layers to bitmap.
        model.setBusy(true);
        drawLock.lock();
        try {
            // Flags are cleared before the copy, so an edit that sets them again during this pass
            // causes another frame on the thread's next loop.
            model.setEdited(false);
            model.setRedrawing(false);
            model.getBitmaps().getScratchCanvas().drawBitmap(fullBitmap, 0, 0, null);
        } finally {
            drawLock.unlock();
        }

        // Compose top layer to base layer.
        model.getBitmaps().getScratchCanvas().drawBitmap(baseBitmap, 0, 0, paint);

        // draw base layer
        maskCanvas.drawBitmap(originalBitmap, 0, 0, null);
        // draw top layer
        maskCanvas.drawBitmap(scratchBitmap, 0, 0, null);
        model.setBusy(false);
    }
    
    
    /**
     * Called by DrawThread with a canvas that is already clipped and cleared. The mask is rebuilt
     * only when the model is redrawing, edited or destroyed; otherwise the previous mask is reused
     * and only redrawn through the matrix.
     */
    final void drawFrame(Canvas canvas) {
        SurfaceBitmaps bitmaps = model.getBitmaps();
        
        Bitmap maskBitmap = bitmaps.getMaskBitmap();
        Paint overlayPaint = bitmaps.getOverlayPaint();
        
        if (model.isRedrawing() || model.isEdited() || model.isDestroyed()) {
            Canvas maskCanvas = bitmaps.getMaskCanvas();
            Bitmap fullBitmap = bitmaps.getFullBitmap();
            Bitmap baseBitmap = SurfaceBitmaps.getBaseBitmap();
            Bitmap scratchBitmap = bitmaps.getScratchBitmap();
            Bitmap originalBitmap = bitmaps.getOriginalBitmap();
            // The bitmaps' own paint, not this view's clearPaint field of the same name.
            Paint  clearPaint = bitmaps.getClearPaint();
            
            // If drawing layers.
            if (model.bitmaps.getStrokes().size() != 0) {
                
                drawLayers(fullBitmap, baseBitmap, clearPaint, originalBitmap, scratchBitmap, maskCanvas);
                
            // If not drawing layers, simple render case.
            } else {
                // Without strokes the mask is a plain copy of the full bitmap, done entirely under
                // drawLock.
                drawLock.lock();
                try {
                    model.setBusy(true);
                    model.setEdited(false);
                    model.setRedrawing(false);
                    maskCanvas.drawBitmap(fullBitmap, 0, 0, null);
                    model.setBusy(false);
                } finally {
                    drawLock.unlock();
                }
            }
        }
        
        // overlayPaint comes from the model's bitmaps, so these settings stay on it until a later
        // frame changes them.
        if (model.isActive()) {
            overlayPaint.setFilterBitmap(true);
            overlayPaint.setAntiAlias(true);
        } else {
            overlayPaint.setFilterBitmap(false);
            overlayPaint.setAntiAlias(false);
        }
        
        // Held so no other thread changes the matrix while the mask is mapped through it.
        matrixLock.lock();
        try {
            canvas.drawBitmap(maskBitmap, model.getBitmaps().getMatrix(), overlayPaint);
        } finally {
            matrixLock.unlock();
        }
        
        MarkerSprite sprite = model.getMarkerSprite();
        
        if (sprite != null && sprite.isLocked()) {
            drawCursor(sprite, canvas);
            
        }
        
        // The clip is set after the mask and cursor are drawn, so it limits only the decorator's
        // drawing; REPLACE discards the clip DrawThread set.
        if (clipRect != null) {
            if (model.isClipEnabled()) {
                canvas.clipRect(clipRect, Region.Op.REPLACE);
            }
        }
        
        if (drawDecorator != null) {
            drawDecorator.drawOverlay(canvas);
        }
    }
    
    /**
     * Draws the marker bitmap with its top-left corner at the sprite's position, over the radius
     * circle.
     */
    private final void drawCursor(MarkerSprite marker, Canvas canvas) {
        marker.toImageCoords(marker.getAnchorPoint());
        
        // The marker's brush radius is drawn as a circle at the sprite's bottom-left corner.
        canvas.drawCircle(marker.getPosX(), marker.getBottom(), marker.getMarker().getRadius(), marker.getPaint());
        
        canvas.drawBitmap(marker.getMarker().getBitmap(), marker.getPosX(), marker.getPosY(), null);
        
    }
    
    /**
     * Portrait uses the height less the gallery height plus the bottom bar height; landscape uses
     * the width less the gallery list width. For a 1080 by 1800 portrait view with a 300 px
     * gallery and 100 px bar this gives (0, 0, 1080, 1600); a 1920 by 1080 landscape view with a
     * 400 px list gives (0, 0, 1520, 1080).
     */
    private void updateClipRect() {
        int offset = 0;
        int side = 0;
        
        if (host.isPortrait()) {
            offset = host.getResources().getDimensionPixelSize(R.dimen.gallery_height);//offset for orientation
        } else {
            side = host.getResources().getDimensionPixelSize(R.dimen.gallery_list_width);//offset for orientation
        }
        
        if (host.isPortrait()) {
            clipRect = new Rect(0, 0, this.getWidth(), this.getHeight() - offset + host.getResources().getDimensionPixelSize(R.dimen.paint_options_bottombar_height));
        } else {
            clipRect = new Rect(0, 0, this.getWidth() - side, this.getHeight());
        }
        
    }
    
    /**
     * Allocates a new view-sized ARGB bitmap on each call and fills it with the tiled pattern
     * paint.
     */
    private Bitmap getBackgroundBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPaint(getShaderPaint());
        return bitmap;
    }
    
    /**
     * The pattern asset is loaded once and the paint is built once, so the shader attached is the
     * one made on the first call, tiled with REPEAT in both directions.
     */
    private Paint getShaderPaint() {
        
        if (backgroundPattern == null) {
            backgroundPattern = ImageUtils2.loadAsset(getContext(), "patterns" + File.separator + "background_pattern.png");
        }
        
        BitmapShader shader = new BitmapShader(backgroundPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        
        if (shaderPaint == null) {
            shaderPaint = new Paint();
            shaderPaint.setFilterBitmap(true);
            shaderPaint.setAntiAlias(true);
            shaderPaint.setShader(shader);
        }
        
        return shaderPaint;
    }
    
    /**
     * Construct the view by attaching its holder.
     */
    public DrawSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        
        // Initialize the surface.
        getHolder().setFormat(PixelFormat.RGBA_8888);
        getHolder().addCallback(this);
        holder = getHolder();
        // RGBA_8888 with Z order on top lets pixels wiped by clearPaint show what lies beneath the
        // surface.
        setZOrderOnTop(true);
        
        bottomBarHeight = context.getResources().getDimensionPixelSize(R.dimen.paint_options_bottombar_height);
        // SurfaceView skips onDraw by default; enabling it lets onDraw paint the background
        // pattern.
        setWillNotDraw(false);
        
    }
    
    /**
     * A finished Thread cannot be restarted, so a new DrawThread is built whenever none exists or
     * the last one has exited. If the surface is already initialized, setting the redraw flag
     * makes the new thread paint a frame on its first pass.
     */
    public void startDrawThread() {
        if ((drawThread == null || !drawThread.isAlive())) {
            drawThread = new DrawThread(this);
            drawThread.start();
            if (initialized) {
                model.setRedrawing(true);
            }
        }
    }
    
    /**
     * Stores the references the draw thread uses. The clip rectangle is computed here only if the
     * view already has a width; otherwise onWindowFocusChanged computes it later.
     */
    public void init(EditorActivity host, DrawSurfaceBase model, CommandBatch commandList) {
        this.commandList = commandList;
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
        this.model = model;
        this.setClickable(false);
        this.host = host;
        
        if (this.getWidth() != 0) {
            updateClipRect();
        }
        
    }
    
    /**
     * Maps the original bitmap's top-left and bottom-right corners through the display matrix and
     * tests the point against the truncated rectangle. For a 200 by 100 bitmap scaled by 2 and
     * translated by (10, 20) the rectangle is (10, 20, 410, 220): (400, 200) hits, while (410,
     * 200) misses because the right edge is exclusive.
     */
    public boolean hitTest(int x, int y) {
        Bitmap originalBitmap = model.getBitmaps().getOriginalBitmap();
        Matrix matrix = model.getBitmaps().getMatrix();
        
        offsetY = 0;
        offsetX = 0;
        
        mappedPoints[0] = offsetX;
        mappedPoints[1] = offsetY;
        mappedPoints[2] = offsetX + originalBitmap.getWidth();
        mappedPoints[3] = offsetY + originalBitmap.getHeight();
        
        matrix.mapPoints(mappedPoints);
        
        hitRect.set((int) mappedPoints[0], (int) mappedPoints[1], (int) mappedPoints[2], (int) mappedPoints[3]);
        
        return hitRect.contains(x, y);
        
    }
    
    /**
     * Shut down the draw thread.
     */
    public void stopDrawThread() {
        // Clears the running flag, then joins until the thread exits; an interrupt only retries
        // the join, so the caller blocks until the current loop iteration ends and no frame is
        // posted after the surface is destroyed.
        if (drawThread != null) {
            drawThread.setRunning(false);
            boolean retry = true;
            while (retry) {
                try {
                    drawThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    // we will try it again and again...
                }
            }
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
        AppLog.error("Draw surface","Draw");
        super.draw(canvas);
    }
    
    public DrawDecorator getDrawDecorator() {
        return drawDecorator;
    }
    
    public DrawThread getDrawThread() {
        return drawThread;
    }
    
    public ReentrantLock getDrawLock() {
        return drawLock;
    }
    
    public ReentrantLock getMatrixLock() {
        return matrixLock;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AppLog.error("Draw surface","On Draw");
        // Paints the tiled background over the whole view on each framework draw.
        canvas.drawBitmap(getBackgroundBitmap(),0,0,null);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        
        // host is null until init runs, and updateClipRect needs it for the orientation and
        // dimensions.
        if (host != null) {
            updateClipRect();
        }
    }
    
    public void setDrawDecorator(DrawDecorator drawDecorator) {
        this.drawDecorator = drawDecorator;
    }
    
    public void setDrawThread(DrawThread drawThread) {
        this.drawThread = drawThread;
    }
    
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
    
    public void setDrawLock(ReentrantLock drawLock) {
        this.drawLock = drawLock;
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
    
    /**
     * Start the draw thread once the surface exists.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Same start logic as startDrawThread, run when the framework creates the surface.
        if (drawThread == null || !drawThread.isAlive()) {
            drawThread = new DrawThread(this);
            drawThread.start();
            if (initialized) {
                model.setRedrawing(true);
            }
        }
    }
    
    /**
     * Shut down the draw thread.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopDrawThread();
    }
}
