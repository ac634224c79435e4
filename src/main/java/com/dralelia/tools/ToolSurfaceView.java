package com.dralelia.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.BaseActivity;

/**
 * Shows the tool's photo turned by its angle and fitted into the view, with the crop frame whose
 * corners the user drags. Its size changes go to the activity (BaseActivity.onSizeChanged).
 */
public class ToolSurfaceView extends View {

	private BitmapSaver tool;
	/** Photo to view coordinates. */
	private final Matrix drawingMatrix = new Matrix();
	private final Matrix inverse = new Matrix();
	/** The photo's rectangle on the view. */
	private final RectF imageRect = new RectF();
	private final CropFrame frame;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * The corner being dragged, or -1 when none is.
	 */
	private int dragged = -1;

	public ToolSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frame = new CropFrame(context);
	}

	/**
	 * Fits the tool's photo, turned by its angle, into width x height, leaving room for the
	 * handles, and places the crop frame.
	 */
	public void show(BitmapSaver tool, int width, int height) {
		this.tool = tool;
		Bitmap photo = tool.getPhoto();
		imageRect.set(0, 0, photo.getWidth(), photo.getHeight());
		drawingMatrix.setRotate(tool.getAngle());
		// Mapped here only to measure the turned photo's size for the fit.
		drawingMatrix.mapRect(imageRect);
		int margin = frame.getRadius();
		float scale = Math.min((width - 2 * margin) / imageRect.width(),
				(height - 2 * margin) / imageRect.height());
		drawingMatrix.postTranslate(-imageRect.left, -imageRect.top);
		// The order matters: move to the origin, scale, then centre in the view.
		drawingMatrix.postScale(scale, scale);
		drawingMatrix.postTranslate((width - imageRect.width() * scale) / 2,
				(height - imageRect.height() * scale) / 2);
		drawingMatrix.invert(inverse);
		// Mapped through the final matrix, this is the photo's rectangle on the view.
		imageRect.set(0, 0, photo.getWidth(), photo.getHeight());
		drawingMatrix.mapRect(imageRect);
		RectF crop = new RectF(tool.getCrop());
		// With the angle a multiple of 90, the mapped crop stays axis-aligned, so mapRect is exact
		// in both directions.
		drawingMatrix.mapRect(crop);
		frame.set(crop);
		invalidate();
	}

	public Bitmap getPhoto() {
		return tool.getPhoto();
	}

	public Matrix getDrawingMatrix() {
		return drawingMatrix;
	}

	public CropFrame getCropFrame() {
		return frame;
	}

	/**
	 * The view's context must be a BaseActivity, or the cast throws.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		((BaseActivity) getContext()).onSizeChanged(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing to show until the photo is loaded.
		if (tool == null)
			return;
		canvas.drawBitmap(tool.getPhoto(), drawingMatrix, paint);
		frame.draw(canvas, imageRect);
	}

	/** A drag that starts on a corner handle moves that corner. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false for a touch off the handles leaves it to other listeners.
			dragged = tool == null ? -1 : frame.findHandle(event.getX(), event.getY());
			return dragged >= 0;
		case MotionEvent.ACTION_MOVE:
			if (dragged >= 0) {
				RectF crop = frame.drag(dragged, event.getX(), event.getY(), imageRect);
				// frame gets the view rectangle before mapRect turns crop into photo coordinates
				// in place.
				frame.set(crop);
				inverse.mapRect(crop);
				tool.setCrop(crop);
				invalidate();
			}
			return true;
		default:
			// Up, cancel and any other action end the drag.
			dragged = -1;
			return true;
		}
	}
}
