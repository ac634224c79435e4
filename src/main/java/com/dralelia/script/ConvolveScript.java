package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * 3x3 convolution of the colour channels; alpha is kept and edges are clamped.
 */
public class ConvolveScript extends ScriptC {
	private float[] kernel;
	private int width;
	private int height;
	private Allocation input;

	public ConvolveScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	/** Nine weights, row by row. */
	public void setKernel(float[] kernel) {
		this.kernel = kernel;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** The image the neighbours are read from. */
	public void setInput(Allocation input) {
		this.input = input;
	}

	/** Binds the same image as a pointer; here it is the one input. */
	public void bindInput(Allocation input) {
		this.input = input;
	}

	public void apply(Allocation in, Allocation out) {
		int[] src = Pixels.read(input);
		int w = in.getType().getX();
		int h = in.getType().getY();
		int[] dst = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float[] sum = new float[3];
				for (int j = -1; j <= 1; j++) {
					for (int i = -1; i <= 1; i++) {
						int cell = src[Math.max(0, Math.min(height - 1, y + j)) * width + Math.max(0, Math.min(width - 1, x + i))];
						float k = kernel[(j + 1) * 3 + i + 1];
						for (int c = 0; c < 3; c++) {
							sum[c] += k * ((cell >>> (8 * c)) & 0xff);
						}
					}
				}
				int alpha = src[y * width + x] >>> 24;
				int result = alpha << 24;
				for (int c = 0; c < 3; c++) {
					result |= Math.round(Math.max(0, Math.min(alpha, sum[c]))) << (8 * c);
				}
				dst[y * w + x] = result;
			}
		}
		out.copyFrom(dst);
	}
}
