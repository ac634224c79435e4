package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.RenderScript;

/**
 * A kernel that works inside a circle the user places: its radius and centre.
 */
abstract class CircleScript extends PixelScript {
	/**
	 * Radius and centre are in cells of the image the kernel runs over.
	 */
	float radius;
	int centerX;
	int centerY;

	CircleScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	/** Distance of (x, y) from the centre. */
	float distance(int x, int y) {
		// Euclidean distance, so the area is a true circle.
		return (float) Math.hypot(x - centerX, y - centerY);
	}
}
