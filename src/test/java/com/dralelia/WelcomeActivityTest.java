package com.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.dralelia.surface.EditorDriver;
import com.smoothie.lite.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A 60x40 JPEG: red left half, blue right half. */
	static byte[] photo() {
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(30, 0, 60, 40);
		canvas.drawColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encoded at quality 95. The colour checks in assertPhoto allow 40 levels for JPEG loss.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** The started activity's "image" file decodes to photo(). */
	static void assertPhoto(Intent started, Class<?> activity) {
		assertEquals(activity.getName(), started.getComponent().getClassName());
		LabelPair image = (LabelPair) started.getSerializableExtra("image");
		// With no transform yet, preview and source are the same file.
		assertEquals(image.getSourcePath(), image.getPreviewPath());
		Bitmap bitmap = BitmapFactory.decodeFile(image.getPreviewPath());
		assertEquals(60, bitmap.getWidth());
		assertEquals(40, bitmap.getHeight());
		assertEquals(255, Color.red(bitmap.getPixel(10, 20)), 40);
		assertEquals(255, Color.blue(bitmap.getPixel(50, 20)), 40);
		// Red near 0 keeps a white or magenta pixel from passing the blue check.
		assertEquals(0, Color.red(bitmap.getPixel(50, 20)), 40);
	}

	/** Runs the main looper until the activity starts another one (threads report through it). */
	static Intent waitForStart(Activity activity) throws InterruptedException {
		// A one-element array lets the lambda store the intent. getNextStartedActivity removes it
		// from the queue, so it is read only once.
		Intent[] started = { null };
		EditorDriver.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void galleryImageReachesTheTool() throws Exception {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		activity.findViewById(R.id.gallery_button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(132, pick.requestCode);

		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The picked image's content is served from memory for this Uri.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo()));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertPhoto(waitForStart(activity), ToolActivity_.class);
	}

	/**
	 * Stands in for the system's media provider, which the platform asks to scan the file a camera
	 * intent names (apps targeting below API 30); the file keeps its file Uri.
	 */
	public static class MediaProvider extends ContentProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	/** Takes a photo as the camera app does; the welcome screen is recreated meanwhile. */
	private static WelcomeActivity takePhoto() throws Exception {
		// Registered under MediaStore's authority, so the platform's scan call reaches this
		// provider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		controller.get().findViewById(R.id.camera_button).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(1, capture.requestCode);
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the photo where the camera intent asked for it.
		OutputStream out = new FileOutputStream(output.getPath());
		out.write(photo());
		out.close();

		// The recreated instance must still know the output file. The result carries no data, as a
		// camera's does when given EXTRA_OUTPUT.
		controller.recreate();
		shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
		return controller.get();
	}

	@Test
	public void cameraPhotoReachesTheTool() throws Exception {
		assertPhoto(waitForStart(takePhoto()), ToolActivity_.class);
	}

	@Test
	public void withoutTheToolStepTheEditorIsStarted() throws Exception {
		// commit writes synchronously, so the setting holds before the welcome screen starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("show_tool_activity", false).commit();
		assertPhoto(waitForStart(takePhoto()), EditorActivity_.class);
	}

	/** A server on this machine that serves photo() at /photo.jpg, and nothing else. */
	static HttpServer photoServer() throws Exception {
		final byte[] photo = photo();
		// Port 0 lets the system pick a free port, and only the loopback address is bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/photo.jpg", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
			// Sends the exact length. A path with no matching context, such as /gone.jpg, gets the
			// server's 404.
			exchange.sendResponseHeaders(200, photo.length);
			exchange.getResponseBody().write(photo);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void linkIsDownloadedAndAFailingLinkShowsTheMessage() throws Exception {
		HttpServer server = photoServer();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			WelcomeActivity viewed = Robolectric.buildActivity(WelcomeActivity.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/photo.jpg"))).setup().get();
			assertPhoto(waitForStart(viewed), ToolActivity_.class);

			// A shared text link to a path the server does not serve.
			WelcomeActivity shared = Robolectric.buildActivity(WelcomeActivity.class,
					new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, base + "/gone.jpg"))
					.setup().get();
			EditorDriver.waitUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals(shared.getString(R.string.failure_download_message), ShadowToast.getTextOfLatestToast());
			// After the failure, the progress dialog is no longer added.
			assertFalse(shared.progressDialog.isAdded());

			// a result for a welcome screen already collected is dropped
			DownloadResultHandler handler = new DownloadResultHandler(shared);
			// The weak reference holds nothing, as after the activity has been collected. Handling
			// the message must then do nothing and throw nothing.
			handler.setActivityRef(new WeakReference(null));
			handler.sendMessage(Message.obtain(handler, 0, 0, 0, base + "/photo.jpg"));
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
