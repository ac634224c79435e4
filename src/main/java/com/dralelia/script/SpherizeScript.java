package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * Refracts the image through a sphere inside the circle: the centre is magnified, the rest of the
 * image is copied.
 */
public class SpherizeScript extends CircleScript {
	private boolean preserveAlpha;

	public SpherizeScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	/** When set, a moved pixel keeps the alpha of the place it lands on. */
	public void setPreserveAlpha(boolean preserveAlpha) {
		this.preserveAlpha = preserveAlpha;
	}

	public void apply(Allocation in, Allocation out) {
		forEach(in, out);
	}

	@Override
	int kernel(int[] src, int cell, int x, int y) {
		float distance = distance(x, y);
		// distance > 0 keeps the centre from dividing by zero; that cell is copied.
		if (distance < radius && distance > 0) {
			// A ray through the sphere meets the image at asin(d / r) of the way out.
			float scale = (float) (Math.asin(distance / radius) * 2 / Math.PI) * radius / distance;
			// Example: half the radius reads from a third of it, since asin(0.5) * 2 / π is 1/3.
			int sampled = Pixels.sample(src, width, height, centerX + (x - centerX) * scale, centerY + (y - centerY) * scale);
			// Takes the sampled colour bytes with the alpha byte of cell.
			return preserveAlpha ? (sampled & 0xffffff) | (cell & 0xff000000) : sampled;
		}
		return cell;
	}
}
