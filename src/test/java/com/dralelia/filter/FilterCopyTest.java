package com.dralelia.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.surface.EditorDriver;
import com.smoothie.lite.R;

import net.margaritov.preference.colorpicker.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A copy of a filter, as the history keeps it, has its own tools: attached to the editor and moved
 * there, they change what the copy draws.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterCopyTest {
	private EditorDriver driver;
	private EditorActivity editor;
	private Bitmap pic;

	/** Attaches a copy of the filter to the editor, edits its tool as a user does, and checks the copy's result changed. */
	private void assertEditChangesTheCopy(BaseFilter filter, Runnable edit) {
		// The copy, not the original filter, is attached and drawn, so the edit has to reach the
		// copy's own tools for the result to change.
		BaseFilter copy = filter.copy();
		copy.applyTo(editor, copy);
		Bitmap before = draw(copy);
		edit.run();
		// The message is the filter's class name, so a failure names the filter whose copy did not
		// react to the edit.
		assertFalse(filter.getClass().getSimpleName(), before.sameAs(draw(copy)));
		// Ends the edit before the next filter in the list is attached.
		copy.onEditEnd();
	}

	private Bitmap draw(BaseFilter filter) {
		Bitmap target = pic.copy(Bitmap.Config.ARGB_8888, true);
		filter.drawFilterWithContext(new Canvas(target), pic, target, editor);
		return target;
	}

	@Test
	public void copiesDrawWithTheToolsTheEditorMoves() throws Exception {
		driver = new EditorDriver();
		editor = driver.editor;
		int w = driver.surface.getBitmaps().getOriginalBitmap().getWidth();
		int h = driver.surface.getBitmaps().getOriginalBitmap().getHeight();
		pic = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A gradient with a pattern, so moving a circle or changing a strength changes pixels; a
		// flat picture could draw the same before and after.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				pic.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, (x * 7 + y * 13) % 256));

		// The slider is dragged to the far end from where it stands.
		View bar = editor.findViewById(R.id.propertySeekBar);
		// Starts at the middle of the bar and drags away from the side the thumb is on, so
		// progress always changes; half the width minus 1 keeps the end point inside the bar.
		Runnable slide = () -> EditorDriver.drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f,
				(((android.widget.SeekBar) bar).getProgress() > 50 ? -1 : 1) * (bar.getWidth() / 2f - 1), 0);
		BaseFilter[] sliders = { new BlackAndWhiteFilter(), new BrightnessFilter(), new ColorAdjustFilter(),
				new ColorTemperatureFilter(), new ContrastFilter(), new DizzyFilter(w, h), new ExposureFilter(),
				new GlowFilter(), new HistogramStretchFilter(), new HueFilter(R.string.hue), new PaperFrameFilter(),
				new PixelMosaicFilter(), new RandomJitterFilter(), new RoundFrameFilter(), new SaturationFilter(),
				new SharpenFilter(), new SolidFrameFilter(), new StackBlurFilter(), new StripeFrameFilter(),
				new VibranceFilter(), new VignetteFilter() };
		for (BaseFilter filter : sliders)
			assertEditChangesTheCopy(filter, slide);

		// The centre of each circle is dragged right by half its radius.
		float[] centre = { w / 2, h / 2 };
		// Maps the picture's centre into screen coordinates, where the drag happens.
		driver.surface.getBitmaps().getMatrix().mapPoints(centre);
		// A quarter of the shorter side in picture pixels, scaled to the screen: 400 by 300 at
		// scale 2 gives 150.
		float shift = Math.min(w, h) / 4f * driver.surface.getBitmaps().getScale();
		BaseFilter[] circles = { new BulgeFilter(w, h, editor), new ColorBlendFilter(w, h, editor),
				new FocalBlurFilter(w, h, editor), new SpherizeFilter(w, h, editor),
				new SpherizeRenderFilter(w, h, editor), new SpotlightFilter(w, h, editor), new TwirlFilter(w, h, editor) };
		for (BaseFilter filter : circles)
			assertEditChangesTheCopy(filter, () -> driver.drag(centre[0], centre[1], shift, 0));

		assertEditChangesTheCopy(new DuotoneFilter(), () -> {
			driver.click(R.id.color_one_duotone);
			((b) editor.getFragmentManager().findFragmentByTag("duofirstDialog")).pickAndConfirm(Color.BLUE);
			// Runs the work posted to the main looper, so the colour reaches the filter before it
			// draws again.
			shadowOf(Looper.getMainLooper()).idle();
		});
		// The middle point of the curve, at the centre of the curve area under the adjust bar, is raised.
		float curveY = editor.getResources().getDimension(R.dimen.color_adjust_bar_height) + driver.surface.getBitmaps().getCanvasHeight() / 2f;
		assertEditChangesTheCopy(new ColorCurvesFilter(), () -> driver.drag(driver.surface.getBitmaps().getCanvasWidth() / 2f,
				curveY, 0, -driver.surface.getBitmaps().getCanvasHeight() / 8f));
		// The gradients are only checked to keep parameters on their copies.
		assertTrue(new LinearGradientFilter().createVariants(w, h)[0].copy().hasParams());
		assertTrue(new RadialGradientFilter().createVariants(w, h)[0].copy().hasParams());
	}
}
