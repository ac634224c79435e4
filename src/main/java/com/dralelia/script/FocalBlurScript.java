package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * Keeps the sharp image inside the focus circle and the blurred input outside it, with a soft
 * edge between. The sharp image is the input; the filter binds the same one as the mask.
 */
public class FocalBlurScript extends CircleScript {

	public FocalBlurScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	/** The sharp image shown inside the circle. */
	public void setMask(Allocation mask) {
		this.input = mask;
	}

	/** in holds the blurred image. */
	public void process(Allocation in, Allocation out) {
		forEach(in, out);
	}

	@Override
	int kernel(int[] src, int cell, int x, int y) {
		// cell is the blurred image and src the sharp one: t = 1 within 80% of the radius shows
		// sharp, 0 beyond it shows blur.
		return Pixels.mix(cell, src[y * width + x], Pixels.inside(distance(x, y), radius));
	}
}
