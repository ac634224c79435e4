package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * Swells the image inside the circle: a point at a fraction f of the radius shows the image from
 * f to the power (1 + strength); strength 0 leaves it as it is.
 */
public class BulgeScript extends ScriptC {
	private int width;
	private int height;
	private Allocation input;
	private float radius;
	private int centerX;
	private int centerY;
	private float strength;

	public BulgeScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** The image sampled inside the circle. */
	public void setInput(Allocation input) {
		this.input = input;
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

	public void setStrength(float strength) {
		this.strength = strength;
	}

	public void run(Allocation in, Allocation out) {
		int[] src = Pixels.read(input);
		int[] dst = Pixels.read(in);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float d = (float) Math.hypot(x - centerX, y - centerY);
				if (d < radius) {
					float scale = (float) Math.pow(d / radius, strength);
					dst[y * width + x] = Pixels.sample(src, width, height, centerX + (x - centerX) * scale, centerY + (y - centerY) * scale);
				}
			}
		}
		out.copyFrom(dst);
	}
}
