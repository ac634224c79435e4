package com.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.dralelia.surface.SurfaceBitmaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

	/** A 600x400 PNG: red top half, blue bottom half with a green square. */
	static Intent imageIntent() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 200, 600, 400);
		canvas.drawColor(Color.BLUE);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "editor-source.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		LabelPair image = new LabelPair();
		image.setName(file.getAbsolutePath());
		image.setValue(file.getAbsolutePath());
		return new Intent(RuntimeEnvironment.getApplication(), EditorActivity_.class).putExtra("image", image);
	}

	static void idle(EditorActivity editor) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (editor.thumbnailManager.worker == null || !editor.thumbnailManager.worker.isRunning()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void opensOnTheImage() throws Exception {
		ActivityController<EditorActivity_> controller = Robolectric.buildActivity(EditorActivity_.class, imageIntent()).setup();
		EditorActivity_ editor = controller.get();
		idle(editor);
		assertFalse(editor.isFinishing());
		assertNotNull(ThumbnailGenerator.thumbnails);
		assertEquals(38, ThumbnailGenerator.thumbnails.size());
	}
}
