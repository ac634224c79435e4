/*
 * Exercises the editor's history in three ways: reverting to an earlier entry through its dialog,
 * rebuilding an entry from its serialized form and cache files, and the swipe that opens the
 * history list. Each test drives a fresh EditorDriver on the red-over-blue image. Pixels come
 * either from the posted frame, mapped through the bitmaps' matrix, or from the saved file. The
 * reload test joins every CacheWriter thread before serializing, so the files an entry writes
 * exist when it is read back.
 */
package com.dralelia.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dralelia.surface.EditorDriver;
import com.dralelia.surface.SurfaceBitmaps;
import com.smoothie.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** History in the editor, on an image whose top half is red and bottom half blue. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/** Cyan: red under Invert only (Gray scale on top of it makes it grey). */
	static boolean invertedRed(int pixel) {
		// Inverted red (255, 0, 0) is (0, 255, 255) and passes. A grey has equal channels, so it
		// cannot have red under 60 and green over 200 at once.
		return Color.red(pixel) < 60 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
	}

	/** The frame's pixel over the image's point (100, 50), in its red half. */
	static int redHalfOnScreen(EditorDriver d) throws Exception {
		Bitmap frame = d.frame();
		float[] p = { 100, 50 };
		// mapPoints turns the image point into screen coordinates in place; a matrix scaling by
		// 0.5 would read frame pixel (50, 25).
		d.surface.getBitmaps().getMatrix().mapPoints(p);
		return frame.getPixel((int) p[0], (int) p[1]);
	}

	@Test
	public void revertButtonGoesBackToTheFirstFiltersEntry() throws Exception {
		EditorDriver d = new EditorDriver();
		d.pickFilter(R.string.invert);
		d.acceptFilter();
		d.pickFilter(R.string.gray_scale);
		d.acceptFilter();
		assertFalse(invertedRed(redHalfOnScreen(d)));

		d.click(R.id.revert_filter_button);
		AlertDialog history = (AlertDialog) ShadowDialog.getLatestDialog();
		// Three rows after two accepted filters: the original plus one row for each filter, so
		// item 1 is the Invert entry.
		assertEquals(3, history.getListView().getAdapter().getCount());
		shadowOf(history).clickOnItem(1);
		// Idles the looper and waits for the thumbnail worker before the frame is read.
		EditorDriver.thumbnailsDone(d.editor);
		assertTrue(invertedRed(redHalfOnScreen(d)));
		assertEquals(1, d.editor.getEditState().getFilterSettings().getFilters().size());
		// The later Gray scale entry is dropped: the original and Invert remain.
		assertEquals(2, d.editor.getHistoryManager().getEntries().size());
		// Point (300, 100) lies in the red top half of the 600x400 image, so the saved file must
		// carry the reverted state.
		assertTrue(invertedRed(d.save().getPixel(300, 100)));
	}

	@Test
	public void anEntryReloadedFromItsCacheFilesHasTheFullImageAndThumbnail() throws Exception {
		EditorDriver d = new EditorDriver();
		d.pickFilter(R.string.invert);
		d.acceptFilter();
		// Index 1 is the entry added by accepting Invert, after the original at index 0.
		HistoryEntry entry = d.editor.getEditState().getHistoryEntries().get(1);
		// Joining each live CacheWriter ensures its file is complete before the entry is
		// serialized and reloaded from those files.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof CacheWriter)
				t.join();
		// as after the process was gone: only the paths and the description are kept
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(entry);
		HistoryEntry restored = (HistoryEntry) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The restored entry's image reference yields a full-size bitmap read back from its cache
		// file.
		Bitmap image = (Bitmap) restored.getImageRef().get();
		restored.loadThumbnail();
		assertEquals(SurfaceBitmaps.getCurrentBitmap().getWidth(), image.getWidth());
		assertEquals(SurfaceBitmaps.getCurrentBitmap().getHeight(), image.getHeight());
		assertTrue(invertedRed(image.getPixel(10, 10)));
		assertEquals(entry.getThumbnail().getWidth(), restored.getThumbnail().getWidth());
		// HistoryEntry makes its two writers at once: they must not share a file
		assertNotEquals(new CacheWriter(image, "s").getPath(), new CacheWriter(image, "s").getPath());
	}

	@Test
	public void swipeOpensTheHistoryAndAnotherLongDragShowsTheFailure() throws Exception {
		EditorDriver d = new EditorDriver();
		// A drag of (200, -10), mostly sideways, opens the history, which lists only the original
		// because nothing was accepted.
		d.drag(60, 150, 200, 10);
		AlertDialog history = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(history.isShowing());
		assertEquals(1, history.getListView().getAdapter().getCount());
		history.dismiss();
		// A long drag in another direction, (20, 200), must show the failure toast rather than the
		// list.
		d.drag(150, 60, 20, 200);
		assertEquals(d.editor.getString(R.string.gesture_history_failed), ShadowToast.getTextOfLatestToast());
	}
}
