package com.dralelia.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;

/**
 * The crop rectangle as the tool view shows it (view coordinates), with a handle at each corner:
 * 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
 */
public class CropFrame {

	private final RectF frame = new RectF();
	private final Rect cropRect = new Rect();
	private final CropHandle[] handles = new CropHandle[4];
	private final int radius;
	private final Paint linePaint = new Paint();
	private final Paint shadePaint = new Paint();

	CropFrame(Context context) {
		// One radius sets the touch reach, the view margin and, doubled, the smallest crop side.
		radius = (int) ImageUtils.dpToPx(20, context);
		for (int i = 0; i < handles.length; i++) {
			handles[i] = new CropHandle(radius, new ControlPoint(), context);
			handles[i].setColor(Color.WHITE);
		}
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(ImageUtils.dpToPx(2, context));
		shadePaint.setColor(Color.argb(150, 0, 0, 0));
	}

	public Rect getCropRect() {
		return cropRect;
	}

	int getRadius() {
		return radius;
	}

	void set(RectF rect) {
		frame.set(rect);
		// Drawing uses the rounded rectangle, so shade and line meet on whole pixels.
		rect.round(cropRect);
		handles[0].setPoint(new ControlPoint(rect.left, rect.top));
		handles[1].setPoint(new ControlPoint(rect.right, rect.top));
		handles[2].setPoint(new ControlPoint(rect.right, rect.bottom));
		handles[3].setPoint(new ControlPoint(rect.left, rect.bottom));
	}

	/** The handle under (x, y), or -1. */
	int findHandle(float x, float y) {
		for (int i = 0; i < handles.length; i++)
			if (handles[i].contains(x, y))
				return i;
		return -1;
	}

	/**
	 * The rectangle with corner i moved to (x, y), kept inside the image and at least two handle
	 * radii wide and high.
	 */
	RectF drag(int i, float x, float y, RectF image) {
		RectF rect = new RectF(frame);
		float min = 2 * radius;
		// The touch is clamped to the image first; the opposite edge then keeps the minimum size.
		x = Math.max(image.left, Math.min(x, image.right));
		y = Math.max(image.top, Math.min(y, image.bottom));
		// Handles 0 and 3 move the left edge, 1 and 2 the right; 0 and 1 the top, 2 and 3 the
		// bottom.
		if (i == 0 || i == 3)
			rect.left = Math.min(x, rect.right - min);
		else
			rect.right = Math.max(x, rect.left + min);
		if (i == 0 || i == 1)
			rect.top = Math.min(y, rect.bottom - min);
		else
			rect.bottom = Math.max(y, rect.top + min);
		return rect;
	}

	/** Shades the image outside the rectangle, then draws the frame and its handles. */
	void draw(Canvas canvas, RectF image) {
		// Four bands that do not overlap, so the shade is laid exactly once everywhere outside the
		// crop.
		canvas.drawRect(image.left, image.top, image.right, cropRect.top, shadePaint);
		canvas.drawRect(image.left, cropRect.bottom, image.right, image.bottom, shadePaint);
		canvas.drawRect(image.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect.right, cropRect.top, image.right, cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect, linePaint);
		for (CropHandle handle : handles)
			handle.draw(canvas);
	}
}
