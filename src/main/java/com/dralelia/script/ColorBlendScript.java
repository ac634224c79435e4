package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * Keeps the colour inside the circle and turns the rest grey, with a soft edge between.
 */
public class ColorBlendScript extends CircleScript {

	public ColorBlendScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	/** Works on in alone, at its own size. */
	public void run(Allocation in, Allocation out) {
		// Passes null as src: this kernel reads only cell, so no input image needs binding.
		forEach(null, in, out, in.getType().getX(), in.getType().getY());
	}

	@Override
	int kernel(int[] src, int cell, int x, int y) {
		// The weights sum to 1, so with premultiplied colours luma never exceeds alpha.
		int luma = Math.round(0.299f * (cell & 0xff) + 0.587f * ((cell >>> 8) & 0xff) + 0.114f * ((cell >>> 16) & 0xff));
		int grey = (cell & 0xff000000) | luma << 16 | luma << 8 | luma;
		// t is 1 near the centre, keeping the colour, and 0 beyond the radius, giving grey.
		return Pixels.mix(grey, cell, Pixels.inside(distance(x, y), radius));
	}
}
