package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * 3x3 convolution of the colour channels; alpha is kept and edges are clamped.
 */
public class ConvolveScript extends PixelScript {
	private float[] kernel;

	public ConvolveScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	/** Nine weights, row by row. */
	public void setKernel(float[] kernel) {
		this.kernel = kernel;
	}

	/** Binds the same image as a pointer; here it is the one input. */
	public void bindInput(Allocation input) {
		this.input = input;
	}

	/** Writes every cell of in's size; the neighbours are read from the input image. */
	public void apply(Allocation in, Allocation out) {
		forEach(Pixels.read(input), in, out, in.getType().getX(), in.getType().getY());
	}

	@Override
	int kernel(int[] src, int cell, int x, int y) {
		float[] sum = new float[3];
		for (int j = -1; j <= 1; j++) {
			for (int i = -1; i <= 1; i++) {
				// Clamped indices repeat the border cells past the edge of the image.
				int neighbour = src[Math.max(0, Math.min(height - 1, y + j)) * width + Math.max(0, Math.min(width - 1, x + i))];
				float weight = kernel[(j + 1) * 3 + i + 1];
				for (int c = 0; c < 3; c++) {
					sum[c] += weight * ((neighbour >>> (8 * c)) & 0xff);
				}
			}
		}
		// Alpha comes from the input image's cell, not from cell.
		int alpha = src[y * width + x] >>> 24;
		int result = alpha << 24;
		for (int c = 0; c < 3; c++) {
			// A premultiplied colour cannot exceed alpha, so each sum is clamped to [0, alpha];
			// example: 300 with alpha 255 becomes 255.
			result |= Math.round(Math.max(0, Math.min(alpha, sum[c]))) << (8 * c);
		}
		return result;
	}
}
