package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * Turns the image inside the circle about its centre, by half a turn times the strength at the
 * centre and not at all at the edge; the sign of the strength sets the direction.
 */
public class TwirlScript extends ScriptC {
	private int width;
	private int height;
	private Allocation input;
	private float radius;
	private int centerX;
	private int centerY;
	private float strength;

	public TwirlScript(RenderScript rs, Resources resources, int resourceId) {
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
					double angle = Math.atan2(y - centerY, x - centerX) + strength * Math.PI * (radius - d) / radius;
					dst[y * width + x] = Pixels.sample(src, width, height, centerX + d * (float) Math.cos(angle), centerY + d * (float) Math.sin(angle));
				}
			}
		}
		out.copyFrom(dst);
	}
}
