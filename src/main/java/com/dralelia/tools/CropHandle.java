package com.dralelia.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;

/**
 * A round handle at a corner of a crop (or text) frame: where it is, how far a touch may miss it,
 * and its colour.
 */
public class CropHandle {

	private int radius;
	private ControlPoint point;
	private final Paint paint = new Paint();

	public CropHandle(int radius, ControlPoint point, Context context) {
		this.radius = radius;
		this.point = point;
		paint.setAntiAlias(true);
	}

	public ControlPoint getPoint() {
		return point;
	}

	public void setPoint(ControlPoint point) {
		this.point = point;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public boolean contains(float x, float y) {
		// The touch reach is the full radius, while the drawn dot has half of it, so touches
		// slightly off the dot still count.
		return ImageUtils.distance(point, new ControlPoint(x, y)) <= radius;
	}

	public void draw(Canvas canvas) {
		// Integer division: radius 25 draws a dot of radius 12.
		canvas.drawCircle(point.posX, point.posY, radius / 2, paint);
	}
}
