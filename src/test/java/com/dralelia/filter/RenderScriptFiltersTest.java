package com.dralelia.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The six RenderScript filters, each drawn as the editor draws it: onto a canvas over the target
 * bitmap, which holds a copy of the source when the filter is visible, then the edit ends and
 * frees the script and allocations. The default circle is centred at (50, 30) with radius 30.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderScriptFiltersTest {
	private static final int W = 100;
	private static final int H = 60;

	private final Context context = RuntimeEnvironment.getApplication();

	private Bitmap draw(BaseFilter filter, Bitmap source) {
		// A hidden filter starts from a blank, transparent target instead of a copy of the source.
		Bitmap target = filter.isVisible() ? source.copy(Bitmap.Config.ARGB_8888, true) : Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		filter.drawFilterWithContext(new Canvas(target), source, target, context);
		filter.onEditEnd();
		return target;
	}

	/** Grey level growing with x, 0 to 198. */
	private static Bitmap ramp() {
		Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < W; x++) {
			for (int y = 0; y < H; y++) {
				// x runs 0 to 99, so the grey level runs 0 to 198.
				b.setPixel(x, y, Color.rgb(2 * x, 2 * x, 2 * x));
			}
		}
		return b;
	}

	@Test
	public void sharpenRaisesTheContrastOfASoftEdge() {
		Bitmap source = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < W; x++) {
			// Flat 50 up to x = 40, rising 15 per column, flat 200 from x = 50: x = 45 gives 125.
			int level = Math.max(50, Math.min(200, 50 + (x - 40) * 15));
			for (int y = 0; y < H; y++) {
				source.setPixel(x, y, Color.rgb(level, level, level));
			}
		}
		Bitmap result = draw(new SharpenFilter(), source);

		int min = 255, max = 0;
		// Sharpening must overshoot on both sides of the edge: below 50 and above 200.
		for (int x = 30; x < 70; x++) {
			min = Math.min(min, Color.red(result.getPixel(x, 30)));
			max = Math.max(max, Color.red(result.getPixel(x, 30)));
		}
		assertTrue("dark side " + min, min < 50);
		assertTrue("bright side " + max, max > 200);
		// Far from the edge the flat grey is left exactly as it was.
		assertEquals(Color.rgb(50, 50, 50), result.getPixel(5, 30));
	}

	@Test
	public void focalBlurKeepsTheCircleSharpAndBlursOutside() {
		Bitmap source = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < W; x++) {
			for (int y = 0; y < H; y++) {
				// A checkerboard of 2 by 2 cells, so a blur mixes black and white into grey.
				source.setPixel(x, y, (x / 2 + y / 2) % 2 == 0 ? Color.WHITE : Color.BLACK);
			}
		}
		Bitmap result = draw(new FocalBlurFilter(W, H, context), source);

		// Columns 45 to 54 on row 30 lie near the centre, well inside the circle.
		for (int x = 45; x < 55; x++) {
			assertEquals(source.getPixel(x, 30), result.getPixel(x, 30));
		}
		int corner = Color.red(result.getPixel(6, 6));
		assertTrue("blurred corner " + corner, corner > 60 && corner < 200);
	}

	@Test
	public void twirlBulgeAndSpherizeMovePixelsInsideTheCircleOnly() {
		Bitmap source = ramp();
		Bitmap twirled = draw(new TwirlFilter(W, H, context), source);
		Bitmap bulged = draw(new BulgeFilter(W, H, context), source);
		Bitmap spherized = draw(new SpherizeRenderFilter(W, H, context), source);

		// Straight above the centre the twirl turns the picture by a quarter turn: it shows what lay
		// to the right of the centre.
		assertTrue(Color.red(twirled.getPixel(50, 15)) > Color.red(source.getPixel(60, 15)));
		// Halfway out, bulge and spherize show what lay nearer the centre.
		for (Bitmap result : new Bitmap[] { bulged, spherized }) {
			int moved = Color.red(result.getPixel(65, 30));
			// A ramp value between columns 55 and 63 means the pixel came from nearer the centre
			// than column 65.
			assertTrue("moved " + moved, moved > Color.red(source.getPixel(55, 30)) && moved < Color.red(source.getPixel(63, 30)));
		}
		for (Bitmap result : new Bitmap[] { twirled, bulged, spherized }) {
			// (5, 5) and (95, 55) lie more than 30 from (50, 30), outside the circle.
			assertEquals(source.getPixel(5, 5), result.getPixel(5, 5));
			assertEquals(source.getPixel(95, 55), result.getPixel(95, 55));
		}
	}

	@Test
	public void colorBlendLeavesGreyOutsideTheCircle() {
		Bitmap source = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.rgb(200, 40, 40));
		Bitmap result = draw(new ColorBlendFilter(W, H, context), source);

		assertEquals(Color.rgb(200, 40, 40), result.getPixel(50, 30));
		int outside = result.getPixel(5, 5);
		assertEquals(Color.red(outside), Color.green(outside));
		assertEquals(Color.green(outside), Color.blue(outside));
		// Outside the circle the colour turns grey but not black.
		assertNotEquals(Color.BLACK, outside);
	}
}
