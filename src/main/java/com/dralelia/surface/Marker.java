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
 * Pencil bitmap and paint offsets for one MarkerSprite. The counter is static, so every instance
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
	private int offsetX;
	private int offsetY;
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
		
		// The X offset comes from the action's Y and the Y offset from its X.
		offsetX = action.getOffset().getY();
		offsetY = action.getOffset().getX();
	}
	
	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setPosition(ControlPoint position) {
		this.position = position;
	}

	/**
	 * mode must not be null, because switching on a null enum throws. Modes other than paint and
	 * erase leave offsetY unchanged.
	 */
	public void setMode(PaintMode mode) {
		this.mode = mode;
		
		switch (this.mode) {
			case paint:
				offsetY = 255;
				break;
			case erase:
				offsetY = 0;
				break;
		}
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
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
