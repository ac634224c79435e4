package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.RenderScript;

/**
 * Swells the image inside the circle: a point at a fraction f of the radius shows the image from
 * f to the power (1 + strength); strength 0 leaves it as it is.
 */
public class BulgeScript extends WarpScript {

	public BulgeScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	@Override
	int kernel(int[] src, int cell, int x, int y) {
		float distance = distance(x, y);
		if (distance < radius) {
			// Example with strength 1: a point at half the radius reads from a quarter of it, so
			// the centre is magnified.
			float scale = (float) Math.pow(distance / radius, strength);
			return Pixels.sample(src, width, height, centerX + (x - centerX) * scale, centerY + (y - centerY) * scale);
		}
		// Cells outside the circle keep their value.
		return cell;
	}
}
