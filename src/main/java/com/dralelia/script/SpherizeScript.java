package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * Refracts the image through a sphere inside the circle: the centre is magnified, the rest of the
 * image is copied.
 */
public class SpherizeScript extends ScriptC {
	private int width;
	private int height;
	private Allocation input;
	private int radius;
	private int centerX;
	private int centerY;
	private boolean preserveAlpha;

	public SpherizeScript(RenderScript rs, Resources resources, int resourceId) {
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

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	/** When set, a moved pixel keeps the alpha of the place it lands on. */
	public void setPreserveAlpha(boolean preserveAlpha) {
		this.preserveAlpha = preserveAlpha;
	}

	public void apply(Allocation in, Allocation out) {
		int[] src = Pixels.read(input);
		int[] dst = Pixels.read(in);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float d = (float) Math.hypot(x - centerX, y - centerY);
				if (d < radius && d > 0) {
					// A ray through the sphere meets the image at asin(d / r) of the way out.
					float scale = (float) (Math.asin(d / radius) * 2 / Math.PI) * radius / d;
					int cell = Pixels.sample(src, width, height, centerX + (x - centerX) * scale, centerY + (y - centerY) * scale);
					dst[y * width + x] = preserveAlpha ? (cell & 0xffffff) | (dst[y * width + x] & 0xff000000) : cell;
				}
			}
		}
		out.copyFrom(dst);
	}
}
