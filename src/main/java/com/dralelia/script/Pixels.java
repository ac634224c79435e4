package com.dralelia.script;

import android.renderscript.Allocation;

/**
 * Cell arithmetic shared by the script kernels. A cell is an RGBA_8888 element read as an int:
 * red in the low byte, alpha in the high byte, colours premultiplied.
 */
final class Pixels {

	private Pixels() {
	}

	/** Every cell of the allocation, row by row. */
	static int[] read(Allocation allocation) {
		// Sized X times Y to match exactly what copyTo fills.
		int[] cells = new int[allocation.getType().getX() * allocation.getType().getY()];
		allocation.copyTo(cells);
		return cells;
	}

	/** Each byte mixed from a (t = 0) to b (t = 1). */
	static int mix(int a, int b, float t) {
		int result = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int ca = (a >>> shift) & 0xff;
			int cb = (b >>> shift) & 0xff;
			// With t in [0, 1] each byte stays within 0..255 and never spills into the next byte.
			result |= Math.round(ca + (cb - ca) * t) << shift;
		}
		return result;
	}

	/** Bilinear sample at (x, y) of a width x height image, the point clamped to the image. */
	static int sample(int[] cells, int width, int height, float x, float y) {
		x = Math.max(0, Math.min(width - 1, x));
		y = Math.max(0, Math.min(height - 1, y));
		int x0 = (int) x;
		int y0 = (int) y;
		// At the last column x1 equals x0 and the weight is 0, so no index passes the edge.
		// Example: x = 2.25 takes 75% of column 2, 25% of column 3.
		int x1 = Math.min(x0 + 1, width - 1);
		int y1 = Math.min(y0 + 1, height - 1);
		int top = mix(cells[y0 * width + x0], cells[y0 * width + x1], x - x0);
		int bottom = mix(cells[y1 * width + x0], cells[y1 * width + x1], x - x0);
		return mix(top, bottom, y - y0);
	}

	/** Weight of a point at that distance from the centre: 1 inside 80% of the radius, 0 outside it, a soft edge between. */
	static float inside(float distance, float radius) {
		// Example with radius 100: distance 80 or less gives 1, 90 gives 0.5, 100 or more gives 0.
		return Math.max(0, Math.min(1, (radius - distance) / (0.2f * radius)));
	}
}
