/*
 * Checks what the save service produces for the editor: a full-resolution replay of crop,
 * rotation, filters and a brush stroke, a smaller copy for sharing, the wallpaper, the back-button
 * prompt, a rotation while the editor opens, and a retry after an out-of-memory reply. open()
 * builds the editor's input as the crop & rotate tool would, menu() starts a save as a user does,
 * and runService() runs the started service on the test thread and returns the file it announced.
 */
package com.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;

import com.dralelia.brush.HandleArc;
import com.dralelia.shadows.ShadowWallpaper;
import com.dralelia.surface.EditorDriver;
import com.smoothie.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveImageServiceTest {

	@Before
	public void setUp() {
		// Every test saves a file, so external storage is reported as mounted before each one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The editor on a 1600x1200 photo (red, green / blue, yellow quarters) as the crop & rotate tool
	 * hands it on: the tool showed it at 400x300, turned it by angle and cropped it to crop.
	 */
	public static ActivityController<EditorActivity_> open(float angle, RectF crop) throws Exception {
		Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		Paint paint = new Paint();
		for (int i = 0; i < 4; i++) {
			paint.setColor(colors[i]);
			// i % 2 picks the column and i / 2 the row, so i = 2 paints blue over (0, 600)-(800,
			// 1200), the bottom-left quarter.
			canvas.drawRect(i % 2 * 800, i / 2 * 600, i % 2 * 800 + 800, i / 2 * 600 + 600, paint);
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(angle);
		RectF turned = new RectF(crop);
		matrix.mapRect(turned);
		// The crop is turned before this line because it is in the tool's 400x300 coordinates;
		// preScale then acts first on photo points, bringing 1600x1200 down to 400x300 before the
		// rotation. For angle 90 and crop (0, 0, 200, 300) the turned crop is (-300, 0, 0, 200),
		// so postTranslate shifts by 300 and the preview is 300x200.
		matrix.preScale(0.25f, 0.25f);
		matrix.postTranslate(-turned.left, -turned.top);
		Bitmap preview = Bitmap.createBitmap(Math.round(turned.width()), Math.round(turned.height()), Bitmap.Config.ARGB_8888);
		new Canvas(preview).drawBitmap(photo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		String shown = EditorDriver.write(preview, "preview.png").getAbsolutePath();
		String source = EditorDriver.write(photo, "photo.png").getAbsolutePath();
		// The editor receives the shown preview, the full-size source, and the angle, crop and
		// 400x300 size the preview came from.
		Intent intent = EditorDriver.imageIntent(EditorActivity_.class, shown, source)
				.putExtra("angle", angle).putExtra("crop", crop).putExtra("old_width", 400).putExtra("old_height", 300);
		return EditorDriver.open(intent);
	}

	/** Picks the item from the menu of the editor's settings button. */
	public static void menu(EditorActivity editor, int id) {
		editor.findViewById(R.id.settings_button).performClick();
		// The settings button opens a popup menu; the item is invoked on the latest one and the
		// looper idled so its posted work runs.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the save service the editor started, as the system does (the intent crosses a Parcel),
	 * lets its replies reach the editor, and returns the saved file's path.
	 */
	public static String runService() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SaveImageService.class.getName(), started.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a Parcel and reading it back puts its extras through the same
		// marshalling as a real service start, so an extra that cannot be parcelled fails here;
		// setDataPosition(0) rewinds before reading.
		started.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		SaveImageService service = Robolectric.buildService(SaveImageService.class, intent).create().get();
		// onHandleIntent runs on the test thread, so the file is written before idling lets the
		// service's replies reach the editor.
		service.onHandleIntent(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// the file the service announced to the media scanner
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		return scan.getData().getPath();
	}

	static void applyFilter(EditorActivity editor, int nameResId) throws Exception {
		EditorDriver.pickFilter(editor, editor.getString(nameResId));
		editor.findViewById(R.id.accept_filter).performClick();
		EditorDriver.thumbnailsDone(editor);
	}

	static int gray(int pixel) {
		assertEquals(Color.red(pixel), Color.green(pixel), 3);
		assertEquals(Color.red(pixel), Color.blue(pixel), 3);
		return Color.red(pixel);
	}

	@Test
	public void saveReplaysCropRotationFiltersAndStrokeAtFullResolution() throws Exception {
		// the tool kept the left half (red over blue) and turned it right: blue left, red right
		EditorActivity_ editor = open(90, new RectF(0, 0, 200, 300)).get();
		applyFilter(editor, R.string.invert);
		applyFilter(editor, R.string.gray_scale);
		editor.findViewById(R.id.paint).performClick();
		EditorDriver.waitUntil(() -> editor.surfaceView.isSaveable());
		RectF marker = editor.surfaceView.getMarkerSprite().getBounds();
		EditorDriver.drag(editor.surfaceView.getDrawSurface(), marker.centerX(), marker.centerY(), 60, 0);
		HandleArc stroke = (HandleArc) editor.surfaceView.getBitmaps().getStrokes().get(5);
		float strokeX = stroke.getStart().posX, strokeY = stroke.getStart().posY;

		menu(editor, R.id.save);
		String path = runService();
		assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertTrue(path.endsWith(".jpg"));
		Bitmap saved = BitmapFactory.decodeFile(path);
		// The 300x200 preview was a quarter of the photo's scale, so the replayed crop is 300 x 4
		// = 1200 wide and 200 x 4 = 800 high.
		assertEquals(1200, saved.getWidth());
		assertEquals(800, saved.getHeight());
		// inverted then grayed: blue -> yellow -> 237, red -> cyan -> 201
		assertEquals(237, gray(saved.getPixel(300, 200)), 4);
		assertEquals(201, gray(saved.getPixel(900, 200)), 4);
		// the preview was 300 wide: the stroke shows the original red at 4x
		float s = 1200f / editor.surfaceView.getBitmaps().getOriginalBitmap().getWidth();
		int original = saved.getPixel((int) (strokeX * s), (int) (strokeY * s));
		assertTrue(Color.red(original) > 240 && Color.green(original) < 16 && Color.blue(original) < 16);
	}

	static final RectF WHOLE = new RectF(0, 0, 400, 300);

	@Test
	public void shareSavesAtLowerResolutionAndSendsTheFileThroughAChooser() throws Exception {
		EditorActivity_ editor = open(0, WHOLE).get();
		menu(editor, R.id.share_via);
		// the first option, lower resolution, is chosen
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String path = runService();
		// 1.92 megapixels is over the 1.17 limit of a lower resolution: half size
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(800, saved.getWidth());
		assertEquals(600, saved.getHeight());
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void setAsWallpaperHandsTheSavedImageToTheWallpaperManager() throws Exception {
		EditorActivity_ editor = open(0, WHOLE).get();
		menu(editor, R.id.set_as_wallpaper);
		runService();
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		Bitmap wallpaper = ShadowWallpaper.getWallpaper();
		// With angle 0 and the whole 400x300 crop the wallpaper is the full 1600x1200 photo: (400,
		// 300) falls in the red top-left quarter and (400, 900) in the blue bottom-left one.
		assertEquals(1600, wallpaper.getWidth());
		assertEquals(1200, wallpaper.getHeight());
		assertTrue(Color.red(wallpaper.getPixel(400, 300)) > 240 && Color.green(wallpaper.getPixel(400, 300)) < 16);
		assertTrue(Color.blue(wallpaper.getPixel(400, 900)) > 240 && Color.red(wallpaper.getPixel(400, 900)) < 16);
	}

	@Test
	public void backPromptCancelStaysAndNoSavesThenFinishes() throws Exception {
		EditorActivity_ editor = open(0, WHOLE).get();
		editor.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// The neutral button dismisses the prompt: the editor stays open and no save service is
		// started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(editor.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		editor.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(editor.isFinishing());
		// Declining starts a full-size save; the editor stays open until runService lets the
		// service's reply reach it, and only then finishes.
		String path = runService();
		assertEquals(1600, BitmapFactory.decodeFile(path).getWidth());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void rotatedWhileOpeningLeavesNoLoadingDialogAndSaves() throws Exception {
		String path = EditorDriver.write(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888), "opening.png").getAbsolutePath();
		ActivityController<EditorActivity_> controller = Robolectric.buildActivity(EditorActivity_.class,
				EditorDriver.imageIntent(EditorActivity_.class, path, path)).create();
		EditorActivity opening = controller.get();
		RuntimeEnvironment.setQualifiers("+land");
		// Recreating before the thumbnails are done, then finishing them on the first instance,
		// checks that no loading dialog is left showing after the rotation and that the new
		// instance can still save.
		controller.recreate();
		EditorDriver.thumbnailsDone(opening);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		menu(controller.get(), R.id.save);
		runService();
		assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void outOfMemoryReplyRetriesAtTheNextScale() throws Exception {
		EditorActivity_ editor = open(0, WHOLE).get();
		menu(editor, R.id.save);
		// Takes the first save request without running it, then answers through its MESSENGER
		// extra the way the service would.
		Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// what the service answers when the full-size bitmaps do not fit in memory
		Message reply = Message.obtain();
		reply.arg1 = 3;
		reply.setData(new Bundle());
		((Messenger) first.getParcelableExtra("MESSENGER")).send(reply);
		shadowOf(Looper.getMainLooper()).idle();
		// The reply makes the editor start a second save; running that one gives a file 800 wide,
		// half the 1600 photo.
		String path = runService();
		assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
		assertEquals(800, BitmapFactory.decodeFile(path).getWidth());
	}
}
