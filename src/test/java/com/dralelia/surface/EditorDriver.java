package com.dralelia.surface;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralelia.EditorActivity;
import com.dralelia.EditorActivity_;
import com.dralelia.LabelPair;
import com.dralelia.SaveImageService;
import com.dralelia.image.ImageUtils2;
import com.dralelia.shadows.ScreenShadow;
import com.smoothie.lite.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Drives the editor as a user does: opens it on a 600x400 image (red top half, blue bottom half),
 * taps gallery items and buttons, drags on the surface, and reads the frames the surface posts.
 * Its static helpers are the setup the tests share: image files, the intents and editors opened on
 * them, and waits on the main looper.
 */
public class EditorDriver {
	public final ActivityController<EditorActivity_> controller;
	public final EditorActivity_ editor;
	public final DrawSurfaceBase surface;

	public EditorDriver() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		// Rows 200 to 399 turn blue; the top 200 rows stay red.
		new Canvas(bitmap).drawRect(0, 200, 600, 400, blue);
		// The same file serves as preview and source, so the editor shows and saves this 600x400
		// image.
		String path = write(bitmap, "painting-source.png").getAbsolutePath();
		controller = open(imageIntent(EditorActivity_.class, path, path));
		editor = controller.get();
		surface = editor.surfaceView;
	}

	/** Writes the bitmap into the app's cache folder: a JPEG (quality 95) if the name ends in .jpg, else a PNG. */
	public static File write(Bitmap bitmap, String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// Quality only matters for JPEG; PNG is lossless and ignores it.
		bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 95, out);
		out.close();
		return file;
	}

	/** The intent that opens the activity on an image: name is the path of the image shown, value the source's. */
	public static Intent imageIntent(Class<?> activity, String name, String value) {
		LabelPair image = new LabelPair();
		image.setPreviewPath(name);
		image.setSourcePath(value);
		return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("image", image);
	}

	/** The editor started on the intent, once its thumbnails are made. */
	public static ActivityController<EditorActivity_> open(Intent intent) throws InterruptedException {
		ActivityController<EditorActivity_> controller = Robolectric.buildActivity(EditorActivity_.class, intent).setup();
		thumbnailsDone(controller.get());
		return controller;
	}

	/** Runs the main looper until the condition holds (then once more); fails after 30 seconds. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 1500 tries with a 20 ms sleep each make the 30 seconds.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				// One more idle, so work posted as the condition came true has run too.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(20);
		}
		// Fails the test instead of returning, so callers need not check.
		assertTrue("timed out", false);
	}

	/** Waits for the editor's thumbnail worker and lets its results reach the gallery. */
	public static void thumbnailsDone(EditorActivity editor) throws InterruptedException {
		// Idles first so work posted to start the worker has run before waiting on it; the idle
		// after delivers what it posted back.
		shadowOf(Looper.getMainLooper()).idle();
		editor.thumbnailManager.waitForWorker();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void click(int id) {
		editor.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the gallery thumbnail labelled with the filter's name and waits for its preview. */
	public void pickFilter(int nameResId) throws InterruptedException {
		pickFilter(editor, editor.getString(nameResId));
	}

	/** Taps the editor's gallery thumbnail labelled name and waits until that filter is previewed (accept/cancel up). */
	public static void pickFilter(EditorActivity editor, String name) throws InterruptedException {
		ViewGroup row = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.filters_gallery)).getChildAt(0);
		View item = null;
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView label = (TextView) row.getChildAt(i).findViewById(R.id.image_description);
			// If several labels match, the last wins; none gives a NullPointerException on the
			// click below.
			if (name.contentEquals(label.getText())) {
				item = row.getChildAt(i);
			}
		}
		item.performClick();
		// Both checks: the buttons are up, and the current filter is this one, not an earlier
		// pick.
		waitUntil(() -> editor.findViewById(R.id.accept_filter).isShown()
				&& name.equals(editor.getString(editor.getCurrentFilter().getNameResId())));
	}

	public void acceptFilter() throws InterruptedException {
		click(R.id.accept_filter);
		thumbnailsDone(editor);
	}

	/** Paint tab; waits until the image has moved to the painting layout. */
	public void paintTab() throws InterruptedException {
		click(R.id.paint);
		waitUntil(() -> surface.isSaveable());
	}

	/** Drags the pencil marker by (dx, dy). */
	public void dragMarker(float dx, float dy) {
		RectF marker = surface.getMarkerSprite().getBounds();
		drag(marker.centerX(), marker.centerY(), dx, dy);
	}

	/** A finger on the surface at (x, y) moved by (dx, dy) in ten steps. */
	public void drag(float x, float y, float dx, float dy) {
		drag(surface.getDrawSurface(), x, y, dx, dy);
	}

	/** A finger on the view at (x, y) moved by (dx, dy) in ten steps. */
	public static void drag(View view, float x, float y, float dx, float dy) {
		long down = SystemClock.uptimeMillis();
		// downTime stays fixed and events come 20 ms apart: ten moves over 200 ms, then UP at 240
		// ms.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last frame the surface posted once nothing is left to draw. */
	public Bitmap frame() throws InterruptedException {
		ScreenShadow screen = Shadow.extract(surface.getDrawSurface());
		// Counts polls in a row that found the surface idle; an array so the lambda can change it.
		int[] quiet = { 0 };
		waitUntil(() -> {
			boolean idle = screen.getPosted() != null && !screen.isLocked() && !surface.isRedrawing()
					&& !surface.isEdited() && !surface.isTouchDown();
			quiet[0] = idle ? quiet[0] + 1 : 0;
			// More than three idle polls in a row, so a redraw starting between two polls is not
			// taken as finished.
			return quiet[0] > 3;
		});
		return screen.getPosted();
	}

	/** Image point (in the editor's image) under a screen point. */
	public float[] toImage(float x, float y) {
		float[] p = { x, y };
		Matrix inverse = new Matrix();
		// A matrix that can't be inverted leaves inverse as identity, and the screen point comes
		// back unchanged.
		surface.getBitmaps().getMatrix().invert(inverse);
		inverse.mapPoints(p);
		return p;
	}

	/**
	 * Settings menu, Save: runs the service on the intent the editor sends (parcelled, as it
	 * crosses to the service on a device) and returns the saved file's bitmap.
	 */
	public Bitmap save() throws InterruptedException {
		click(R.id.settings_button);
		// Cleared so the wait below sees only this save's toast.
		ShadowToast.reset();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.save, 0);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// Rewinds the parcel so createFromParcel reads from the start.
		parcel.setDataPosition(0);
		// Files modified from a second before this count as the save's output; the margin allows
		// for coarse file timestamps.
		long before = System.currentTimeMillis();
		Robolectric.buildService(SaveImageService.class, Intent.CREATOR.createFromParcel(parcel)).create().startCommand(0, 1);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		File saved = null;
		// If several files qualify, the last listed wins, and listFiles has no set order; none
		// gives a NullPointerException.
		for (File f : new File(ImageUtils2.appDir).listFiles())
			if (f.isFile() && f.lastModified() >= before - 1000)
				saved = f;
		return BitmapFactory.decodeFile(saved.getPath());
	}
}
