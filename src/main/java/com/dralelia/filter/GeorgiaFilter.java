/*
 * Holds an image size in width and height and uses it to place a black multiply radial gradient
 * before handing the destination bitmap to native code. applyScale rescales that size, and copy
 * and createVariants carry a size into new instances, so the gradient follows whatever size the
 * filter was last given.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.dralelia.filter.category.Category;
import com.dralelia.image.ControlPoint;
import com.smoothie.lite.R;

/**
 * Draws a radial multiply gradient, then runs the native georgia pass on the destination.
 */
public class GeorgiaFilter extends BaseFilter {

	int width;
	int height;

	/**
	 * Calls the no-argument BaseFilter constructor and leaves width and height at 0, so drawing
	 * before a size is set centers the gradient at the origin and passes 0 as its width argument.
	 */
	public GeorgiaFilter() {
	}

	public GeorgiaFilter(int width, int height) {
		super(R.string.georgia);
		this.width = width;
		this.height = height;
	}

	@Override
	public void applyScale(float scale, Context ctx) {
		// Treats the size as a point so scalePoint can scale it; the int casts truncate, so a
		// scaled 1000.9 becomes 1000.
		ControlPoint point = new ControlPoint(getWidth(), getHeight());
		scalePoint(point, scale);
		setWidth((int) point.posX);
		setHeight((int) point.posY);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public void drawFilter(Canvas canvas, Bitmap srcBitmap, Bitmap dstBitmap) {
		// Opaque black.
		int black = Color.argb(255, 0, 0, 0);
		// Integer division picks the center, e.g. 801x600 gives (400, 300); the current width is
		// passed as the third argument.
		BaseFilter gradientFilter = new RadialGradientFilter(R.string.georgia,
				new ControlPoint(width / 2, height / 2), width, 0,
				black, PorterDuff.Mode.MULTIPLY);

		gradientFilter.drawFilter(canvas, srcBitmap, dstBitmap);
		// Runs second and writes in place on dstBitmap, so it sees the bitmap after the gradient
		// step.
		NativeFilters.georgia(dstBitmap);
	}

	@Override
	public BaseFilter[] createVariants(int width, int height) {

		return new BaseFilter[] { new GeorgiaFilter(width, height) };

	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.artistic };
	}

	@Override
	public BaseFilter copy() {
		return new GeorgiaFilter(width, height);
	}

	@Override
	public boolean isMovable() {
		return true;
	}

}
