/*
 * Robolectric tests of the editor's paint tab, most of them driven through an EditorDriver:
 * painting over an Inverted image reveals the original, erase mode covers it again, and the saved
 * file carries the same mask. Other tests check that the adjust dialog's radius sets the stroke
 * width and that revert drops the last stroke. Two more check that the paint tab on an unfiltered
 * image shows the promo instead of entering paint mode. The last two test FilterQueue's single
 * worker and TouchZoomListener without a gesture listener.
 */
package com.dralelia.surface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.dralelia.ToogleButton;
import com.dralelia.dialogs.MessageDialog;
import com.dralelia.filter.BaseFilter;
import com.smoothie.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Painting in the editor on an image whose top half is red and bottom half blue, under Invert: a
 * pixel with no green is the original showing through, full green is the filter (cyan, yellow).
 */
@RunWith(RobolectricTestRunner.class)
public class PaintingTest {

	/**
	 * The threshold of 128 sits halfway between the source's green (0) and the filter's (255), so
	 * a blended edge pixel counts as whichever side it is nearer; coordinates are truncated to
	 * whole pixels.
	 */
	static boolean original(Bitmap b, float x, float y) {
		return Color.green(b.getPixel((int) x, (int) y)) < 128;
	}

	/** Opens the editor, applies Invert and enters the paint tab; returns the marker's anchor. */
	static float[] paintOnInvert(EditorDriver d) throws Exception {
		// A filter must be accepted before the paint tab is opened; with only the original, the
		// tab shows the promo instead (see paintTabWithOnlyTheOriginalShowsThePromo).
		d.pickFilter(R.string.invert);
		d.acceptFilter();
		d.paintTab();
		// The anchor is the marker's bottom-left corner in view coordinates, and every drag and
		// sample point below is an offset from it.
		RectF marker = d.surface.getMarkerSprite().getBounds();
		return new float[] { marker.left, marker.bottom };
	}

	@Test
	public void paintShowsTheOriginalAndEraseBringsTheFilterBack() throws Exception {
		EditorDriver d = new EditorDriver();
		float[] a = paintOnInvert(d);
		// After a 100 px drag to the right, +50 lies mid-stroke, -30 lies before the stroke's
		// start and 50 px up lies beside it.
		d.dragMarker(100, 0);
		Bitmap frame = d.frame();
		assertTrue(original(frame, a[0] + 50, a[1]));
		assertFalse(original(frame, a[0] - 30, a[1]));
		assertFalse(original(frame, a[0] + 50, a[1] - 50));

		// the saved file (the 600x400 source) masks the filter along the same stroke
		float[] on = d.toImage(a[0] + 50, a[1]), off = d.toImage(a[0] - 30, a[1]);
		// The scale runs from the surface's original bitmap to the 600 px source; for example, a
		// 300 px wide bitmap gives s = 2, so image point (120, 80) is read at (240, 160) in the
		// saved file.
		float s = 600f / d.surface.getBitmaps().getOriginalBitmap().getWidth();
		Bitmap saved = d.save();
		assertEquals(600, saved.getWidth());
		assertTrue(original(saved, on[0] * s, on[1] * s));
		assertFalse(original(saved, off[0] * s, off[1] * s));

		d.click(R.id.painting_mode_button);
		// Item 1 of the mode list is taken as erase: after it, dragging back over the stroke must
		// hide the original again.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		// This drag starts where the first one left the marker, about a[0] + 100, so it runs back
		// over the sampled point a[0] + 50.
		d.dragMarker(-100, 0);
		assertFalse(original(d.frame(), a[0] + 50, a[1]));
	}

	/** Rows of the column at x where the original shows on the image. */
	static int strokeWidth(Bitmap frame, float x) {
		int width = 0;
		for (int y = 0; y < frame.getHeight(); y++)
			if (original(frame, x, y) && Color.alpha(frame.getPixel((int) x, y)) == 255)
				width++;
		return width;
	}

	@Test
	public void adjustDialogSizeSetsTheStrokeWidth() throws Exception {
		EditorDriver d = new EditorDriver();
		float[] a = paintOnInvert(d);
		d.dragMarker(100, 0);
		int narrow = strokeWidth(d.frame(), a[0] + 50);
		d.click(R.id.adjust_button);
		SeekBar radius = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.adjustRadius);
		// setProgress reports only onProgressChanged (fromUser false), so the stop-tracking call a
		// user's release would make is made by hand.
		radius.setProgress(100);
		shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
		// the dialog's preview: a circle of that radius over the checkerboard
		View preview = ShadowDialog.getLatestDialog().findViewById(R.id.adjustMarkerSurfaceView);
		// The whole dialog window is drawn into a bitmap, and the preview's offset in it gives the
		// circle's centre.
		View window = preview.getRootView();
		Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shown));
		int[] at = new int[2];
		preview.getLocationInWindow(at);
		int cx = at[0] + preview.getWidth() / 2, cy = at[1] + preview.getHeight() / 2;
		// The circle's edge must fall between 60 and 68 px from the centre.
		assertEquals(0xff00ddff, shown.getPixel(cx + 60, cy));
		assertNotEquals(0xff00ddff, shown.getPixel(cx + 68, cy));
		ShadowDialog.getLatestDialog().dismiss();
		d.dragMarker(-100, 0);
		int wide = strokeWidth(d.frame(), a[0] + 50);
		// stamps of 3/4 of the radius, blurred by a quarter: about 1.7 radius wide
		assertEquals(1.7 * 24, narrow, 0.3 * 24);
		assertEquals(1.7 * 64, wide, 0.3 * 64);
	}

	@Test
	public void revertRemovesTheLastStroke() throws Exception {
		EditorDriver d = new EditorDriver();
		float[] a = paintOnInvert(d);
		d.dragMarker(100, 0);
		// The second stroke goes 60 px up from the first one's end, so (a[0] + 100, a[1] - 40)
		// lies only on it.
		d.dragMarker(0, -60);
		Bitmap frame = d.frame();
		assertTrue(original(frame, a[0] + 50, a[1]));
		assertTrue(original(frame, a[0] + 100, a[1] - 40));
		d.click(R.id.revert_painting_button);
		// The frame is read only after the revert button is visible, the state the test takes as
		// the revert being done.
		EditorDriver.waitUntil(() -> d.editor.findViewById(R.id.revert_painting_button).getVisibility() == View.VISIBLE);
		frame = d.frame();
		assertTrue(original(frame, a[0] + 50, a[1]));
		assertFalse(original(frame, a[0] + 100, a[1] - 40));
		assertEquals(10, d.surface.getBitmaps().getStrokes().size());
	}

	@Test
	public void paintTabWithOnlyTheOriginalShowsThePromo() throws Exception {
		EditorDriver d = new EditorDriver();
		d.click(R.id.paint);
		DialogFragment promo = (DialogFragment) d.editor.getFragmentManager().findFragmentByTag(MessageDialog.class.getName());
		assertTrue(promo.getDialog().isShowing());
		// The toggle stays off and the marker stays unlocked: paint mode was not entered.
		assertFalse(((ToogleButton) d.editor.findViewById(R.id.paint)).isToggled());
		assertFalse(d.surface.getMarkerSprite().isLocked());
	}

	/** Filters queued back to back (as a slider queues them) are drawn in turn by one worker. */
	@Test
	public void filtersQueuedAtOnceAreDrawnByOneWorker() throws Exception {
		// Five passes, because whether the second filter arrives while the first is still drawing
		// depends on thread timing.
		for (int i = 0; i < 5; i++) {
			List<Thread> drawers = new CopyOnWriteArrayList<>();
			FilterQueue queue = new FilterQueue(new DrawSurfaceBase() {
				// Records the drawing thread and sleeps 10 ms, so the second enqueue comes while
				// the first draw is running; the null filter is never read.
				@Override public void drawFilterNow(BaseFilter filter) {
					drawers.add(Thread.currentThread());
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
			});
			queue.enqueue(null);
			queue.enqueue(null);
			EditorDriver.waitUntil(() -> drawers.size() == 2);
			// Both draws must report the same Thread object.
			assertEquals(drawers.get(0), drawers.get(1));
		}
	}

	@Test
	public void aDoubleTapWithNoGestureListenerIsIgnored() {
		// The test has no assertion: it passes if two quick taps at one point, handled with a null
		// view, throw nothing.
		TouchZoomListener zoom = new TouchZoomListener(new Matrix(), 100, 100, RuntimeEnvironment.getApplication(), new ReentrantLock());
		for (int i = 0; i < 2; i++) {
			zoom.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			zoom.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		}
	}
}
