package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.RenderScript;

/**
 * Turns the image inside the circle about its centre, by half a turn times the strength at the
 * centre and not at all at the edge; the sign of the strength sets the direction.
 */
public class TwirlScript extends WarpScript {

	public TwirlScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	@Override
	int kernel(int[] src, int cell, int x, int y) {
		float distance = distance(x, y);
		if (distance < radius) {
			// The added angle falls from strength times π at the centre to 0 at the radius, so the
			// edge joins the untouched image.
			double angle = Math.atan2(y - centerY, x - centerX) + strength * Math.PI * (radius - distance) / radius;
			// The distance is kept; only the angle changes.
			return Pixels.sample(src, width, height, centerX + distance * (float) Math.cos(angle), centerY + distance * (float) Math.sin(angle));
		}
		return cell;
	}
}
