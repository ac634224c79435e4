package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * Keeps the colour inside the circle and turns the rest grey, with a soft edge between.
 */
public class ColorBlendScript extends ScriptC {
	private float radius;
	private int centerX;
	private int centerY;

	public ColorBlendScript(RenderScript rs, Resources resources, int resourceId) {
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

	public void run(Allocation in, Allocation out) {
		int[] cells = Pixels.read(in);
		int width = in.getType().getX();
		for (int i = 0; i < cells.length; i++) {
			int cell = cells[i];
			int luma = Math.round(0.299f * (cell & 0xff) + 0.587f * ((cell >>> 8) & 0xff) + 0.114f * ((cell >>> 16) & 0xff));
			int grey = (cell & 0xff000000) | luma << 16 | luma << 8 | luma;
			float d = (float) Math.hypot(i % width - centerX, i / width - centerY);
			cells[i] = Pixels.mix(grey, cell, Pixels.inside(d, radius));
		}
		out.copyFrom(cells);
	}
}
