/*
 * Drives the editor through EditorDriver under Robolectric and checks the filter gallery and its
 * category spinner, the status-bar setting, previewing then cancelling a filter, and accepting one
 * across a rotation. The loaded image reads as pure red at the point red() samples, so a test sees
 * a filter act by that pixel changing. The tests idle the main looper after clicks, selections and
 * recreations so that the work the editor posts has run before anything is asserted.
 */
package com.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Spinner;

import com.dralelia.filter.BaseFilter;
import com.dralelia.filter.FilterSet;
import com.dralelia.filter.category.Category;
import com.dralelia.surface.EditorDriver;
import com.dralelia.surface.SurfaceBitmaps;
import com.smoothie.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

	/**
	 * The first child of the filters gallery holds one view per thumbnail shown, so its child
	 * count is the gallery's size for the current category.
	 */
	static ViewGroup galleryRow(EditorActivity editor) {
		return (ViewGroup) ((ViewGroup) editor.findViewById(R.id.filters_gallery)).getChildAt(0);
	}

	/**
	 * Samples the pixel at half the width and a quarter of the height; the tests compare it with
	 * Color.RED to tell whether a filter changed the image.
	 */
	static int red(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 4);
	}

	@Test
	public void galleryShowsAThumbnailPerFilterAndTheSpinnerSwitchesCategory() throws Exception {
		EditorActivity editor = new EditorDriver().editor;
		assertFalse(editor.isFinishing());
		List thumbnails = ThumbnailGenerator.thumbnails;
		assertEquals(38, thumbnails.size());
		assertEquals(38, galleryRow(editor).getChildCount());
		// Index 0 is the unfiltered image, and thumbnail i is checked against filter i of the
		// filter set below, so the test relies on both lists keeping the same order.
		Bitmap original = (Bitmap) thumbnails.get(0);
		List filters = FilterSet.forSize(original.getWidth(), original.getHeight(), editor).getFilters();
		int artistic = 0;
		for (int i = 0; i < filters.size(); i++) {
			BaseFilter filter = (BaseFilter) filters.get(i);
			artistic += filter.belongsTo(Category.artistic) ? 1 : 0;
			if (filter.getNameResId() == R.string.sepia) {
				// each thumbnail is made from the image by its filter
				assertNotEquals(Color.RED, red((Bitmap) thumbnails.get(i)));
			}
		}
		assertEquals(Color.RED, red(original));

		((Spinner) editor.findViewById(R.id.spinner_category)).setSelection(Category.artistic.ordinal());
		// Idling lets the spinner's selection reach the editor before the gallery is counted.
		shadowOf(Looper.getMainLooper()).idle();
		// Guards the check below: with no artistic filters, or all 38, an equal child count would
		// not show that the category narrows the gallery.
		assertTrue(artistic > 0 && artistic < 38);
		assertEquals(artistic, galleryRow(editor).getChildCount());
		assertEquals(Category.artistic, editor.getEditState().getCategory());
		// with no thumbnails yet the gallery is empty
		assertEquals(0, new FilterAdapter(editor, new ArrayList(), Category.artistic).getCount());
	}

	@Test
	public void statusBarFollowsTheSettingNotTheLicence() throws Exception {
		ActivityController<EditorActivity_> controller = new EditorDriver().controller;
		int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// The editor starts fullscreen; once the show_statusbar preference is committed, a pause
		// and resume is expected to clear FLAG_FULLSCREEN.
		assertEquals(fullscreen, controller.get().getWindow().getAttributes().flags & fullscreen);
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
				.putBoolean(controller.get().getString(R.string.show_statusbar), true).commit();
		controller.pause().resume();
		assertEquals(0, controller.get().getWindow().getAttributes().flags & fullscreen);
	}

	@Test
	public void previewSepiaThenCancelRestoresTheImage() throws Exception {
		EditorActivity editor = new EditorDriver().editor;
		SurfaceBitmaps bitmaps = editor.surfaceView.getBitmaps();
		// A picked filter is a preview only: the surface's full bitmap changes while
		// SurfaceBitmaps.getCurrentBitmap() stays red.
		assertEquals(Color.RED, red(bitmaps.getFullBitmap()));
		EditorDriver.pickFilter(editor, editor.getString(R.string.sepia));
		int pixel = red(bitmaps.getFullBitmap());
		assertNotEquals(Color.RED, pixel);
		// Sepia keeps more red than blue, a loose check that the preview is a warm tone and not
		// just any change.
		assertTrue(Color.red(pixel) > Color.blue(pixel));
		assertEquals(Color.RED, red(SurfaceBitmaps.getCurrentBitmap()));

		editor.findViewById(R.id.cancel_filter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel must bring the red image back, return the bitmaps to mode 0 and show the action
		// bar again.
		assertEquals(Color.RED, red(bitmaps.getFullBitmap()));
		assertEquals(0, bitmaps.getMode());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.action_bar).getVisibility());
	}

	@Test
	public void acceptGrayScaleBakesItAndSurvivesRotation() throws Exception {
		ActivityController<EditorActivity_> controller = new EditorDriver().controller;
		EditorActivity editor = controller.get();
		EditorDriver.pickFilter(editor, editor.getString(R.string.gray_scale));
		editor.findViewById(R.id.accept_filter).performClick();
		EditorDriver.thumbnailsDone(editor);

		int pixel = red(SurfaceBitmaps.getCurrentBitmap());
		assertEquals(Color.red(pixel), Color.green(pixel));
		assertEquals(Color.red(pixel), Color.blue(pixel));
		// Accepting one filter leaves two history entries and exactly one filter, gray scale, in
		// the edit state.
		assertEquals(2, editor.getHistoryManager().getEntries().size());
		List filters = editor.getEditState().getFilterSettings().getFilters();
		assertEquals(1, filters.size());
		assertEquals(R.string.gray_scale, ((BaseFilter) filters.get(0)).getNameResId());
		// the thumbnails are remade from the baked image, and the gallery marks the Original again
		assertEquals(pixel, red((Bitmap) ThumbnailGenerator.thumbnails.get(0)));
		assertTrue(galleryRow(editor).getChildAt(0).isSelected());
		// the edit state goes through the instance state
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(editor.getEditState());

		// Switching to landscape qualifiers and recreating simulates a device rotation; the new
		// instance must rebuild the same edit state, history and baked pixel.
		RuntimeEnvironment.setQualifiers("+land");
		controller.recreate();
		EditorActivity rotated = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(editor, rotated);
		assertFalse(rotated.isFinishing());
		assertEquals(1, rotated.getEditState().getFilterSettings().getFilters().size());
		assertEquals(2, rotated.getHistoryManager().getEntries().size());
		assertEquals(pixel, red(SurfaceBitmaps.getCurrentBitmap()));
		// the landscape list holds the thumbnails
		assertEquals(38, ((ListView) rotated.findViewById(R.id.filters_gallery_list)).getAdapter().getCount());
	}
}
