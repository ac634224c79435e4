package com.dralelia.script;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * What the script kernels share: the size and the input image they read, and the run of the
 * kernel over every cell of an allocation.
 */
abstract class PixelScript extends ScriptC {
	int width;
	int height;
	Allocation input;

	PixelScript(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** The image the kernel reads from. */
	public void setInput(Allocation input) {
		this.input = input;
	}

	/** Runs the kernel over the width x height image, reading the input image. */
	void forEach(Allocation in, Allocation out) {
		// The size comes from setWidth and setHeight, not from in, so both must be set first.
		forEach(Pixels.read(input), in, out, width, height);
	}

	/**
	 * Reads in, sets each cell of the w x h image to kernel(src, cell, x, y), row by row, and writes
	 * the cells to out; cells past w x h are copied as they are.
	 */
	void forEach(int[] src, Allocation in, Allocation out, int w, int h) {
		// All cells are read before any is written and go out in one copy, so out may be the same
		// allocation as in.
		int[] cells = Pixels.read(in);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The row stride is w, so w must equal in's width for rows to line up.
				cells[y * w + x] = kernel(src, cells[y * w + x], x, y);
			}
		}
		out.copyFrom(cells);
	}

	/** The new value of the cell at (x, y); src holds the cells of the input image. */
	abstract int kernel(int[] src, int cell, int x, int y);
}
