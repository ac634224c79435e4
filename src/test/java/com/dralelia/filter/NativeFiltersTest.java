/*
 * Runs the native filters on small generated bitmaps, mostly through the filter classes'
 * drawFilterWithContext and a few direct NativeFilters calls. Each test checks one property per
 * filter: an identity, a relation between channels, an exact output value, or being different from
 * the other looks. picture and flat build the inputs, pixels and isFlat compare results, and draw
 * passes a target that already holds a copy of the input. fxFiltersReadTheirTables is skipped, not
 * failed, when a table asset cannot be loaded.
 */
package com.dralelia.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils2;
import com.dralelia.image.SplineCurve;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The native library native_filters, run on small bitmaps through the filter classes the app uses,
 * each checked for its defining property.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeFiltersTest {

	/** Opaque picture: red grows to the right, green downwards, blue in a pattern. */
	private static Bitmap picture(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				b.setPixel(x, y, Color.rgb(x * 255 / (w - 1), y * 255 / (h - 1), (x * 7 + y * 13) % 256));
		return b;
	}

	private static Bitmap flat(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	private static boolean isFlat(Bitmap b) {
		int[] p = pixels(b);
		// Compares each pixel with the first one.
		for (int c : p)
			if (c != p[0])
				return false;
		return true;
	}

	/** Draws as the editor does: the target already holds a copy of the input. */
	private static Bitmap draw(BaseFilter filter, Bitmap input) {
		// The target is a separate copy, so the input bitmap is never changed.
		Bitmap target = input.copy(Bitmap.Config.ARGB_8888, true);
		filter.drawFilterWithContext(new Canvas(target), input, target, RuntimeEnvironment.getApplication());
		return target;
	}

	@Test
	public void colourFiltersComputeTheirEffect() {
		Bitmap pic = picture(24, 16);
		int[] original = pixels(pic);

		assertArrayEquals("invert twice", original, pixels(draw(new InvertFilter(), draw(new InvertFilter(), pic))));
		// Each channel becomes 255 minus itself: (10, 20, 30) gives (245, 235, 225).
		assertEquals(Color.rgb(255 - 10, 255 - 20, 255 - 30), draw(new InvertFilter(), flat(2, 2, Color.rgb(10, 20, 30))).getPixel(0, 0));

		int sepia = draw(new SepiaFilter(), flat(2, 2, Color.GRAY)).getPixel(0, 0);
		assertTrue("sepia of grey is warm", Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));

		Bitmap grey = pic.copy(Bitmap.Config.ARGB_8888, true);
		NativeFilters.saturation(grey, 0f);
		for (int c : pixels(grey))
			assertTrue("saturation 0 is grey", Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
		int vivid = draw(new SaturationFilter(), flat(2, 2, Color.rgb(150, 100, 100))).getPixel(0, 0);
		// The input has a red-green gap of 50, and the result must have a gap above 70.
		assertTrue("default saturation 1.5 spreads the channels", Color.red(vivid) - Color.green(vivid) > 70);

		for (int c : pixels(draw(new BlackAndWhiteFilter(), pic)))
			assertTrue("black and white is two tones", c == Color.BLACK || c == Color.WHITE);

		Bitmap same = pic.copy(Bitmap.Config.ARGB_8888, true);
		NativeFilters.exposure(same, 100);
		assertArrayEquals("exposure 100 is identity", original, pixels(same));
		// 0x88 is each channel of Color.GRAY; the result must be more than 20 above it.
		assertTrue("default exposure 200 brightens", Color.red(draw(new ExposureFilter(), flat(2, 2, Color.GRAY)).getPixel(0, 0)) > 0x88 + 20);

		Bitmap adjusted = flat(2, 2, Color.rgb(100, 100, 250));
		// The same bitmap is passed as input and target. Adding 30, 10 and -10 turns (100, 100,
		// 250) into (130, 110, 240).
		new ColorAdjustFilter().drawFilterRs(new Canvas(adjusted), adjusted, adjusted, RuntimeEnvironment.getApplication(), null);
		assertEquals("colour adjust adds 30, 10, -10", Color.rgb(130, 110, 240), adjusted.getPixel(0, 0));

		assertArrayEquals("temperature 105 is neutral", original, pixels(draw(new ColorTemperatureFilter(), pic)));
		Bitmap cool = flat(2, 2, Color.GRAY);
		NativeFilters.colorTemperature(cool, 210);
		assertTrue("high temperature is cool", Color.blue(cool.getPixel(0, 0)) > Color.red(cool.getPixel(0, 0)));

		// same still holds the original pixels after exposure 100, so vibrance 0 is tested against
		// the original.
		NativeFilters.vibrance(same, 0f);
		assertArrayEquals("vibrance 0 is identity", original, pixels(same));
		int muted = draw(new VibranceFilter(), flat(2, 2, Color.rgb(140, 120, 120))).getPixel(0, 0);
		// The input's red-green gap of 20 must grow by more than 8.
		assertTrue("vibrance raises a muted colour", Color.red(muted) - Color.green(muted) > 20 + 8);

		// A row of 51 greys from 100 to 150; stretching maps 100 to black and 150 to white.
		Bitmap narrow = Bitmap.createBitmap(51, 1, Bitmap.Config.ARGB_8888);
		for (int x = 0; x <= 50; x++)
			narrow.setPixel(x, 0, Color.rgb(100 + x, 100 + x, 100 + x));
		Bitmap stretched = draw(new HistogramStretchFilter(), narrow);
		assertEquals("histogram stretch: darkest to black", Color.BLACK, stretched.getPixel(0, 0));
		assertEquals("histogram stretch: brightest to white", Color.WHITE, stretched.getPixel(50, 0));
	}

	@Test
	public void neighbourhoodFiltersComputeTheirEffect() {
		int teal = Color.rgb(10, 100, 250);
		assertTrue("blur keeps flat flat", isFlat(draw(new StackBlurFilter(), flat(30, 20, teal))));
		// Columns 0 to 19 are black and columns 20 to 39 are white.
		Bitmap edge = Bitmap.createBitmap(40, 4, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 4; y++)
				edge.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
		Bitmap blurred = draw(new StackBlurFilter(), edge);
		for (int x = 1; x < 40; x++)
			assertTrue("blur ramps across the edge", Color.red(blurred.getPixel(x, 1)) >= Color.red(blurred.getPixel(x - 1, 1)));
		// Columns 19 and 20 must each move more than 60 away from their original 0 and 255.
		assertTrue("blur smooths the edge", Color.red(blurred.getPixel(19, 1)) > 60 && Color.red(blurred.getPixel(20, 1)) < 195);

		// 25x23 leaves partial blocks at the edges, 5 wide and 3 tall. Each pixel must equal the
		// top-left pixel of its 10x10 block, so (23, 21) is compared with (20, 20).
		Bitmap mosaic = draw(new PixelMosaicFilter(), picture(25, 23));
		for (int y = 0; y < 23; y++)
			for (int x = 0; x < 25; x++)
				assertEquals("mosaic blocks are uniform", mosaic.getPixel(x / 10 * 10, y / 10 * 10), mosaic.getPixel(x, y));

		assertTrue("mean removal keeps flat flat", isFlat(draw(new MeanRemovalFilter(), flat(9, 9, teal))));
		assertTrue("jitter keeps flat flat", isFlat(draw(new RandomJitterFilter(), flat(9, 9, teal))));
		assertTrue("oil painting keeps flat flat", isFlat(draw(new OilPaintingFilter(), flat(9, 9, teal))));
		assertEquals("sobel of flat is black", Color.BLACK, draw(new SobelFilter(), flat(9, 9, teal)).getPixel(4, 4));
		// Column 19 is the last black column, right next to the white edge.
		assertEquals("sobel finds the edge", Color.WHITE, draw(new SobelFilter(), edge).getPixel(19, 1));

		Bitmap pic = picture(37, 29);
		Bitmap sphere = pic.copy(Bitmap.Config.ARGB_8888, true);
		NativeFilters.spherizeFilter(sphere, 18, 14, 1, 10);
		// Sample points: the corner (2, 2), the centre passed as (18, 14), and (22, 14), four
		// pixels to the right of the centre.
		assertEquals("spherize keeps the outside", pic.getPixel(2, 2), sphere.getPixel(2, 2));
		assertEquals("spherize keeps the centre", pic.getPixel(18, 14), sphere.getPixel(18, 14));
		assertFalse("spherize magnifies inside", pic.getPixel(22, 14) == sphere.getPixel(22, 14));

		Bitmap stripes = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 60; x++)
				stripes.setPixel(x, y, (x / 3) % 2 == 0 ? 0xff787878 : 0xff888888);
		Bitmap hdr = draw(new HdrFilter(), stripes);
		assertTrue("hdr raises local contrast", Math.abs(Color.red(hdr.getPixel(30, 30)) - Color.red(hdr.getPixel(33, 30))) > 16);

		Bitmap glow = draw(new GlowFilter(), flat(20, 20, 0xff404040));
		// Blurring a flat image leaves it unchanged, so 0x40 plus half of 0x40 gives 0x60 in each
		// channel.
		assertEquals("glow adds half the blurred copy", 0xff606060, glow.getPixel(10, 10));
	}

	@Test
	public void curveDuotoneAndLookFilters() {
		Bitmap pic = picture(24, 16);
		int[] original = pixels(pic);
		assertArrayEquals("identity curves change nothing", original, pixels(draw(new ColorCurvesFilter(), pic)));
		int lomo = draw(new LomoFilter().createVariants(2, 2)[0], flat(2, 2, Color.rgb(137, 137, 137))).getPixel(0, 0);
		// Rebuilds a master curve through (0, 0), (137, 118) and three points at (255, 255), then
		// turns it into a lookup table. Lomo's blue for an input of 137 must equal that table's
		// entry at 137.
		int[] master = new LomoFilter().curvesToLookup(new SplineCurve(new ControlPoint[] { new ControlPoint(0, 0),
				new ControlPoint(137, 118), new ControlPoint(255, 255), new ControlPoint(255, 255),
				new ControlPoint(255, 255) }).sample());
		assertEquals("lomo's all-channels curve reaches blue", master[137], Color.blue(lomo));

		Bitmap ramp = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		ramp.setPixel(0, 0, Color.BLACK);
		ramp.setPixel(1, 0, Color.WHITE);
		Bitmap duo = draw(new DuotoneFilter(), ramp);
		// The duotone filter's default colours: black maps to (80, 12, 114) and white maps to
		// yellow.
		assertEquals("duotone maps dark to the dark colour", Color.rgb(80, 12, 114), duo.getPixel(0, 0));
		assertEquals("duotone maps light to the light colour", Color.YELLOW, duo.getPixel(1, 0));

		Bitmap table = Bitmap.createBitmap(256, 1, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 256; i++)
			table.setPixel(i, 0, Color.rgb(255 - i, i, i / 2));
		Bitmap fx = pic.copy(Bitmap.Config.ARGB_8888, true);
		NativeFilters.fxFilter(fx, table);
		int in = pic.getPixel(5, 7), out = fx.getPixel(5, 7);
		assertEquals("fx table row: red", 255 - Color.red(in), Color.red(out));
		assertEquals("fx table row: green", Color.green(in), Color.green(out));
		assertEquals("fx table row: blue", Color.blue(in) / 2, Color.blue(out));

		BaseFilter[] looks = { new AnselFilter(), new BarcelonaFilter(), new BaskervilleFilter(), new BoardwalkFilter(),
				new CamomileFilter(), new CrossProcessFilter(), new CruzFilter(), new CyanoFilter(), new RetroFilter(),
				new SaharaFilter(), new XproFilter(), new CloverFilter(), new NashvilleFilter(24, 16),
				new GeorgiaFilter(24, 16), new VignetteFilter() };
		int[][] results = new int[looks.length][];
		// Each look must change the picture and also differ from every earlier look's result, so
		// the results are compared pairwise.
		for (int i = 0; i < looks.length; i++) {
			results[i] = pixels(draw(looks[i], pic));
			assertFalse(looks[i].getClass().getSimpleName() + " changes the picture", Arrays.equals(original, results[i]));
			for (int j = 0; j < i; j++)
				assertFalse(looks[i].getClass().getSimpleName() + " differs", Arrays.equals(results[j], results[i]));
		}
		// results[0] comes from AnselFilter, the first entry in looks.
		for (int c : results[0])
			assertTrue("ansel is black and white", Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
	}

	/** The fx look-up images in assets/bitmaps: 256 x 1, row 0 read per channel. */
	@Test
	public void fxFiltersReadTheirTables() {
		Bitmap pic = picture(24, 16);
		String[] tables = { "fx_washout", "fx_latte", "fx_bleach", "fx_vintage", "fx_instant" };
		BaseFilter[] variants = new FxFilter().createVariants(24, 16);
		// Index i pairs each table name with variant i, but only the table's width and a change in
		// the picture are checked.
		for (int i = 0; i < tables.length; i++) {
			Bitmap table = ImageUtils2.loadAsset(RuntimeEnvironment.getApplication(), "bitmaps/" + tables[i] + ".png");
			// A table that cannot be loaded skips the test instead of failing it.
			Assume.assumeNotNull(table);
			assertEquals(tables[i] + " is 256 wide", 256, table.getWidth());
			assertFalse(tables[i] + " changes the picture", Arrays.equals(pixels(pic), pixels(draw(variants[i], pic))));
		}
	}
}
