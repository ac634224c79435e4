/*
 * Drives the tool activity on a generated two-colour JPEG and checks what it hands to the editor.
 * Rotating and pressing done passes an angle, a crop rectangle, the old size and a rotated
 * preview. Dragging a crop corner narrows the crop, and the editor's save then cuts that crop from
 * the full-size source. Skipping passes the source on unchanged. setUp writes a new source before
 * each test, start opens the tool on it, and shared helpers in WelcomeActivityTest and
 * SaveImageServiceTest catch the started intent and run the save.
 */
package com.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dralelia.surface.EditorDriver;
import com.smoothie.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {

	private String source;

	@Before
	public void setUp() throws Exception {
		source = makeSource();
	}

	/** A 1400x1000 JPEG, red left half, blue right half; the tool shows it decoded at 700x500. */
	public static String makeSource() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(1400, 1000, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Canvas canvas = new Canvas(bitmap);
		// The clip limits drawColor to the right half, so the left half stays red and the right
		// half turns blue.
		canvas.clipRect(700, 0, 1400, 1000);
		canvas.drawColor(Color.BLUE);
		return EditorDriver.write(bitmap, "source.jpg").getAbsolutePath();
	}

	/** The tool on the source, once the photo is loaded and laid out. */
	public static ToolActivity_ start(String source) throws InterruptedException {
		// The same path is passed as both image arguments of imageIntent.
		ToolActivity_ tool = Robolectric.buildActivity(ToolActivity_.class,
				EditorDriver.imageIntent(ToolActivity_.class, source, source)).setup().get();
		// The crop rectangle stays empty until the photo has loaded and been laid out, so this
		// wait is what makes later clicks and drags meaningful.
		EditorDriver.waitUntil(() -> !tool.surfaceView.getCropFrame().getCropRect().isEmpty());
		return tool;
	}

	@Test
	public void rotateAndDoneHandTheRotatedImageToTheEditor() throws Exception {
		ToolActivity_ tool = start(source);
		tool.findViewById(R.id.rotate_right).performClick();
		tool.findViewById(R.id.done_button).performClick();
		Intent editor = WelcomeActivityTest.waitForStart(tool);

		assertEquals(EditorActivity_.class.getName(), editor.getComponent().getClassName());
		assertEquals(90f, editor.getFloatExtra("angle", 0), 0);
		// The crop is given in the 700x500 displayed coordinates; with no drag it covers the whole
		// image.
		assertEquals(new RectF(0, 0, 700, 500), editor.getParcelableExtra("crop"));
		assertEquals(700, editor.getIntExtra("old_width", 0));
		assertEquals(500, editor.getIntExtra("old_height", 0));
		LabelPair image = (LabelPair) editor.getSerializableExtra("image");
		assertEquals(source, image.getSourcePath());
		// Turned right: the red left half is now on top.
		Bitmap preview = BitmapFactory.decodeFile(image.getPreviewPath());
		// A quarter turn swaps the sides, so 700x500 becomes 500x700. The sample at (250, 100)
		// lies in the top part and the one at (250, 600) in the bottom part. The tolerance of 40
		// allows for JPEG error.
		assertEquals(500, preview.getWidth());
		assertEquals(700, preview.getHeight());
		assertEquals(255, Color.red(preview.getPixel(250, 100)), 40);
		assertEquals(255, Color.blue(preview.getPixel(250, 600)), 40);
		assertTrue(tool.isFinishing());
	}

	@Test
	public void draggedCornerCropsWhatTheSaveServiceCuts() throws Exception {
		ToolActivity_ tool = start(source);
		tool.findViewById(R.id.rotate_left).performClick();
		Rect frame = new Rect(tool.surfaceView.getCropFrame().getCropRect());
		// Drags the frame's top-left corner 40 right and 60 down.
		EditorDriver.drag(tool.surfaceView, frame.left, frame.top, 40, 60);
		assertEquals(frame.left + 40, tool.surfaceView.getCropFrame().getCropRect().left, 1);
		tool.doneButton.performClick();
		Intent editor = WelcomeActivityTest.waitForStart(tool);

		// A left turn is recorded as 270 degrees.
		assertEquals(270f, editor.getFloatExtra("angle", 0), 0);
		RectF crop = editor.getParcelableExtra("crop");
		// Turned left, the view's top-left corner is the photo's top-right one.
		assertEquals(0, crop.left, 0.5);
		// The view's left edge is the photo's top edge, so moving it right raises crop.top. The
		// view's top edge is the photo's right edge, so moving it down lowers crop.right. The left
		// and bottom edges stay at 0 and 500.
		assertTrue(crop.right < 650 && crop.top > 50);
		assertEquals(500, crop.bottom, 0.5);
		Bitmap preview = BitmapFactory.decodeFile(((LabelPair) editor.getSerializableExtra("image")).getPreviewPath());
		// The preview is the crop turned a quarter, so its width matches the crop's height.
		assertEquals(crop.height(), preview.getWidth(), 1);
		assertEquals(crop.width(), preview.getHeight(), 1);

		// The editor then saves the full-size source turned and cropped.
		EditorActivity_ opened = EditorDriver.open(editor).get();
		SaveImageServiceTest.menu(opened, R.id.save);
		Bitmap saved = BitmapFactory.decodeFile(SaveImageServiceTest.runService());
		// The source is 1400x1000, twice the displayed 700x500, so the saved size is double the
		// crop, with its sides swapped.
		assertEquals(2 * crop.height(), saved.getWidth(), 2);
		assertEquals(2 * crop.width(), saved.getHeight(), 2);
	}

	@Test
	public void skipHandsOnTheImageUntransformed() throws Exception {
		ToolActivity_ tool = start(source);
		tool.skipButton.performClick();
		// Skip starts the editor right away, so the next started intent is read here without
		// waiting.
		Intent editor = shadowOf(tool).getNextStartedActivity();
		assertEquals(EditorActivity_.class.getName(), editor.getComponent().getClassName());
		assertFalse(editor.hasExtra("crop"));
		assertEquals(source, ((LabelPair) editor.getSerializableExtra("image")).getPreviewPath());
	}
}
