package com.dralelia.surface;

import android.graphics.Bitmap;

import com.dralelia.ActionState;
import com.dralelia.EditorActivity;
import com.dralelia.image.AppLog;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

import java.io.Serializable;

/**
 * Pencil bitmap, brush radius and opacity for one MarkerSprite. The counter is static, so every instance
 * shares it.
 */
public class Marker implements Serializable {
	private static final String logTag = Marker.class.getName();
	
	public static Integer getSharedCounter() {
		return sharedCounter;
	}
	
	/**
	 * Starts as null and is created when the first Marker is built. Calling getSharedCounter
	 * before that returns null.
	 */
	private static Integer sharedCounter;

	private final int maxSize = 45;
	private final int minSize = 15;
	
	private Bitmap bitmap;

	private int width = 150;
	private int height = 75;
	private int radius;
	private int opacity;
	private PaintMode mode;
	private ControlPoint position;
	
	public Marker(EditorActivity host, ActionState action) {	
		if (sharedCounter == null) {
			sharedCounter = new Integer(0);
		}
		
		// 150x75 dp are converted to pixels here, and the size is then taken again from the scaled
		// bitmap, so width and height always equal the actual bitmap size.
		height = (int) ImageUtils.dpToPx(height, host);
		width = (int) ImageUtils.dpToPx(width, host);
		
		bitmap = ImageUtils.loadBitmap(host, R.drawable.pencil);
		
		if (bitmap.isRecycled()) {
			AppLog.error(logTag, "Marker recycled");
		}
		
		bitmap = ImageUtils.scaleBitmap(bitmap, width, height, true, true);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		
		// The radius and the opacity come from the action.
		radius = action.getOffset().getRadius();
		opacity = action.getOffset().getOpacity();
	}
	
	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setPosition(ControlPoint position) {
		this.position = position;
	}

	/**
	 * mode must not be null, because switching on a null enum throws. Modes other than paint and
	 * erase leave the opacity unchanged.
	 */
	public void setMode(PaintMode mode) {
		this.mode = mode;
		
		switch (this.mode) {
			case paint:
				opacity = 255;
				break;
			case erase:
				opacity = 0;
				break;
		}
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public PaintMode getMode() {
		return mode;
	}

	public ControlPoint getPosition() {
		return position;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void incrementCounter() {
		sharedCounter = sharedCounter + 1;
	}

	/**
	 * Safe to call more than once. After this the bitmap can no longer be drawn.
	 */
	public void recycle() {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
