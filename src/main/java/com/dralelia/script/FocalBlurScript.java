package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * Keeps the sharp image inside the focus circle and the blurred input outside it, with a soft
 * edge between.
 */
public class FocalBlurScript extends ScriptC {
	private Allocation sharp;
	private int width;
	private int height;
	private int radius;
	private int centerX;
	private int centerY;

	public FocalBlurScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	/** The sharp image shown inside the circle. */
	public void setMask(Allocation mask) {
		this.sharp = mask;
	}

	/** The sharp image as the input global; the filter binds the same one as the mask. */
	public void setInput(Allocation input) {
		this.sharp = input;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	/** in holds the blurred image. */
	public void process(Allocation in, Allocation out) {
		int[] blurred = Pixels.read(in);
		int[] kept = Pixels.read(sharp);
		int[] dst = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float d = (float) Math.hypot(x - centerX, y - centerY);
				dst[y * width + x] = Pixels.mix(blurred[y * width + x], kept[y * width + x], Pixels.inside(d, radius));
			}
		}
		out.copyFrom(dst);
	}
}
