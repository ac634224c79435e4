package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * A kernel that moves the image inside the circle by a strength, run over the whole image.
 */
abstract class WarpScript extends CircleScript {
	float strength;

	WarpScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	public void setStrength(float strength) {
		this.strength = strength;
	}

	public void run(Allocation in, Allocation out) {
		// Reads the bound input and runs over the size set by setWidth and setHeight.
		forEach(in, out);
	}
}
