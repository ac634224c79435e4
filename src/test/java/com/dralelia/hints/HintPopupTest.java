/*
 * Checks the one-time hint popups of the tool and editor screens under Robolectric. Each test
 * opens a screen and takes the latest popup window from the application shadow. It renders that
 * popup's overlay view into a bitmap, looks for title-coloured pixels or edge ink, then taps the
 * overlay to dismiss it. Reopening a screen whose hint was dismissed must leave the latest popup
 * unchanged, while the help button or the editor's next step (accepting a filter, the paint tab)
 * must bring a new one. The static ImageUtils2.lowMemory flag is set by one test and cleared after
 * every test.
 */
package com.dralelia.hints;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dralelia.ToolActivityTest;
import com.dralelia.ToolActivity_;
import com.dralelia.image.ImageUtils2;
import com.dralelia.surface.EditorDriver;
import com.smoothie.lite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HintPopupTest {

	/**
	 * The most recent popup the application shadow recorded; comparing it by identity before and
	 * after an action tells whether that action showed a new hint.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The overlay as it looks once drawn twice (its first pass only schedules the hint). */
	private static Bitmap drawOverlay(PopupWindow popup, int width, int height) {
		View overlay = overlay(popup);
		// The bitmap takes the decor view's size, so its pixels share coordinates with the view
		// bounds that HintUtils reports.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		overlay.draw(new Canvas(bitmap));
		overlay.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Pixels in the title colour (holo orange) inside the area. */
	private static int titlePixels(Bitmap bitmap, Rect area) {
		int count = 0;
		for (int y = area.top; y < area.bottom; y++)
			for (int x = area.left; x < area.right; x++) {
				int c = bitmap.getPixel(x, y);
				// The band takes strong red with middling green and low blue, so white, black and
				// grey overlay pixels fall outside it: (255, 150, 50) counts, while (255, 255,
				// 255) fails the green bound.
				if (Color.red(c) > 200 && Color.green(c) > 120 && Color.green(c) < 220 && Color.blue(c) < 120)
					count++;
			}
		return count;
	}

	private static View overlay(PopupWindow popup) {
		return popup.getContentView().findViewById(R.id.hint_overlay);
	}

	/**
	 * The top edge moves to the view's vertical centre: bounds (0, 100, 400, 500) give (0, 300,
	 * 400, 500).
	 */
	private static Rect lowerHalf(Activity activity, int viewId) {
		Rect bounds = HintUtils.getViewBounds(activity, viewId);
		return new Rect(bounds.left, bounds.centerY(), bounds.right, bounds.bottom);
	}

	private static void tap(View view) {
		long time = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, at (10, 10) in the view, with no UP after it, so the overlay
		// must dismiss on the down event alone.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void cropHintShowsByItselfOnceUntilTappedAndOnHelp() throws Exception {
		String source = ToolActivityTest.makeSource();
		ToolActivity_ tool = ToolActivityTest.start(source);
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());

		View root = tool.getWindow().getDecorView();
		Bitmap overlay = drawOverlay(popup, root.getWidth(), root.getHeight());
		// The title goes under the pinch icon, in the lower half of the photo.
		assertTrue(titlePixels(overlay, lowerHalf(tool, R.id.toolSurfaceView)) > 50);

		tap(overlay(popup));
		assertFalse(popup.isShowing());

		// Starting the tool again on the same source must show no new popup, because the crop hint
		// was already dismissed.
		ToolActivity_ again = ToolActivityTest.start(source);
		assertSame(popup, latestPopup());
		again.findViewById(R.id.help_button_tool_activity).performClick();
		// Help shows the hint again as a new popup window, not the old one reopened.
		assertNotSame(popup, latestPopup());
		assertTrue(latestPopup().isShowing());
	}

	@After
	public void liteBuild() {
		// The flag is static and would otherwise leak into later tests.
		ImageUtils2.lowMemory = false;
	}

	/** Curves (a pro filter) previewed. */
	private static void pickCurves(EditorDriver driver) throws InterruptedException {
		driver.pickFilter(R.string.color_curves);
		// Blocks until the surface's bitmaps leave mode 0, after which the Curves preview and its
		// hint can be checked.
		EditorDriver.waitUntil(() -> driver.surface.getBitmaps().getMode() != 0);
	}

	@Test
	public void filterHintShowsOnceThenTheHistoryAndPaintHintsFollow() throws Exception {
		// Raised before the driver opens the editor, so the editor starts with it.
		ImageUtils2.lowMemory = true;
		EditorDriver driver = new EditorDriver();
		pickCurves(driver);
		PopupWindow curves = latestPopup();
		assertTrue(curves.isShowing());
		View root = driver.editor.getWindow().getDecorView();
		Bitmap overlay = drawOverlay(curves, root.getWidth(), root.getHeight());
		assertTrue(titlePixels(overlay, lowerHalf(driver.editor, R.id.drawSurface)) > 50);
		tap(overlay(curves));
		assertFalse(curves.isShowing());

		// Cancelling and picking Curves again must not show the filter hint a second time.
		driver.click(R.id.cancel_filter);
		pickCurves(driver);
		assertSame(curves, latestPopup());

		driver.acceptFilter();
		PopupWindow history = latestPopup();
		assertNotSame(curves, history);
		assertTrue(history.isShowing());
		// the history text wraps inside the screen: no white ink on its edge columns
		overlay = drawOverlay(history, root.getWidth(), root.getHeight());
		// Columns 0 and width minus 1 are read on every row: white ink has blue 255, so text that
		// reached either screen edge would break the bound of 100.
		for (int y = 0; y < overlay.getHeight(); y++)
			assertTrue(Color.blue(overlay.getPixel(0, y)) < 100 && Color.blue(overlay.getPixel(overlay.getWidth() - 1, y)) < 100);
		tap(overlay(history));

		// The history hint was tapped away first, so the paint tab's hint must be a new latest
		// popup.
		driver.paintTab();
		PopupWindow paint = latestPopup();
		assertNotSame(history, paint);
		assertTrue(paint.isShowing());
	}
}
