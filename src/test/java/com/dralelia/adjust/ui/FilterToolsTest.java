/*
 * Opens the editor on an 800x400 grey PNG and waits for the filter gallery to fill. Each test then
 * picks a filter by name and works its controls with drags, clicks and dialog buttons, as a user
 * would. The checks read pixels of either the preview (full) or the current bitmap after
 * accepting. The lowMemory flag and the FilterSet cache are static: openEditor sets the flag and
 * clears the cache, and lite undoes both after each test. idle runs the main looper so that
 * dialogs and posted work take effect before the next step. centre samples one pixel, and bounds
 * finds the box of pixels close to a colour.
 */
package com.dralelia.adjust.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.dralelia.EditorActivity;
import com.dralelia.EditorActivity_;
import com.dralelia.dialogs.FontPickerDialog;
import com.dralelia.dialogs.PatternPickerDialog;
import com.dralelia.dialogs.PatternType;
import com.dralelia.dialogs.TextInputDialog;
import com.dralelia.dialogs.TextSizeDialog;
import com.dralelia.filter.FilterSet;
import com.dralelia.filter.LinearGradientFilter;
import com.dralelia.filter.RadialGradientFilter;
import com.dralelia.filter.TextFilter;
import com.dralelia.image.ImageUtils;
import com.dralelia.image.ImageUtils2;
import com.dralelia.surface.EditorDriver;
import com.dralelia.surface.SurfaceBitmaps;
import com.smoothie.lite.R;

import net.margaritov.preference.colorpicker.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each filter's tool, used through the editor as a user does, and what it does to the image. */
@RunWith(RobolectricTestRunner.class)
public class FilterToolsTest {
	/**
	 * Every channel at 128 leaves room to detect a change in either direction.
	 */
	private static final int GRAY = Color.rgb(128, 128, 128);
	private EditorActivity editor;

	@Before
	public void openEditor() throws Exception {
		// The pro build: Duotone, Glow, Levels, Text and Spotlight are in its gallery.
		ImageUtils2.lowMemory = true;
		// The cache is cleared after the flag is set, so the gallery is not built from a filter
		// set cached under the other setting.
		FilterSet.clearCache();
		Bitmap image = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
		image.eraseColor(GRAY);
		String path = EditorDriver.write(image, "tools.png").getAbsolutePath();
		editor = EditorDriver.open(EditorDriver.imageIntent(EditorActivity_.class, path, path)).get();
		// Waits until the gallery's first child holds more than ten entries, which means the
		// filter list has loaded.
		EditorDriver.waitUntil(() -> ((ViewGroup) gallery().getChildAt(0)).getChildCount() > 10);
	}

	@After
	public void lite() {
		ImageUtils2.lowMemory = false;
		FilterSet.clearCache();
	}

	@Test
	public void brightnessSliderChangesThePreview() throws Exception {
		EditorDriver.pickFilter(editor, "Brightness");
		View bar = view(R.id.propertySeekBar);
		int before = centre(full());
		// Drags from the middle of the bar to one pixel short of its right end, which moves the
		// value close to its maximum; red must then rise more than 20 above grey.
		EditorDriver.drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() / 2f - 1, 0);
		assertTrue(Color.red(centre(full())) > Color.red(before) + 20);
	}

	@Test
	public void movedCurvePointChangesThePreview() throws Exception {
		EditorDriver.pickFilter(editor, "Curves");
		SurfaceBitmaps bitmaps = editor.surfaceView.getBitmaps();
		// The middle point of the curve sits at the centre of the curve area, under the adjust bar.
		float x = bitmaps.getCanvasWidth() / 2f;
		// The curve area starts below the adjust bar, so the bar's height is added to the area's
		// vertical centre.
		float y = editor.getResources().getDimension(R.dimen.color_adjust_bar_height) + bitmaps.getCanvasHeight() / 2f;
		// Moving up by an eighth of the canvas height raises the middle point of the curve, which
		// brightens mid-grey.
		EditorDriver.drag(editor.surfaceView.getDrawSurface(), x, y, 0, -bitmaps.getCanvasHeight() / 8f);
		assertTrue(Color.red(centre(full())) > 128 + 20);
		// A finger that crosses the reset handle (bottom right of the curve area) and lifts
		// beyond it leaves the curve as it is.
		int w = bitmaps.getCanvasWidth();
		int h = bitmaps.getCanvasHeight();
		// These lines place the reset handle. side is a tenth of the shorter side, and radius is
		// the larger of 20dp and a sixteenth of the inner area's shorter side. For a 800x400
		// canvas, side is 40 and the sixteenth is min(720, 320) / 16 = 20.
		int side = Math.min(w / 10, h / 10);
		float radius = Math.max(Math.min(w - 2 * side, h - 2 * side) / 16, (int) ImageUtils.dpToPx(20, editor));
		float handleX = w - side - radius - (int) ImageUtils.dpToPx(10, editor);
		// y - h/2 is the top of the curve area; the handle sits side + radius + 10dp above its
		// bottom.
		float handleY = y - h / 2f + h - side - radius - (int) ImageUtils.dpToPx(10, editor);
		// Starts three radii above the handle and moves six radii down, so the finger crosses the
		// handle and lifts three radii below it.
		EditorDriver.drag(editor.surfaceView.getDrawSurface(), handleX, handleY - 3 * radius, 0, 6 * radius);
		assertTrue(Color.red(centre(full())) > 128 + 20);
	}

	@Test
	public void gradientToolsEndTheirDrag() throws Exception {
		EditorDriver.pickFilter(editor, "Radial Gradient");
		LineTool line = ((RadialGradientFilter) editor.getCurrentFilter()).getRadialShape();
		View surface = editor.surfaceView.getDrawSurface();
		Bitmap original = editor.surfaceView.getBitmaps().getOriginalBitmap();
		// Maps the image's corners through the view matrix into surface coordinates; x and y are
		// then the image's centre on screen.
		float[] image = { 0, 0, original.getWidth(), original.getHeight() };
		editor.surfaceView.getBitmaps().getMatrix().mapPoints(image);
		float x = (image[0] + image[2]) / 2;
		float y = (image[1] + image[3]) / 2;
		// Dragging a quarter of the image's on-screen width to the right sets the gradient's
		// length.
		EditorDriver.drag(surface, x, y, (image[2] - image[0]) / 4, 0);
		float length = line.getLength();
		// a later touch beside the image keeps the radius of the finished drag
		EditorDriver.drag(surface, x, image[1] / 2, 0, 0);
		assertEquals(length, line.getLength(), 0);
		view(R.id.cancel_filter).performClick();
		idle();
		// The editor pauses in the middle of a linear gradient drag and resumes: no line is drawn.
		EditorDriver.pickFilter(editor, "Linear Gradient");
		FreehandTool freehand = ((LinearGradientFilter) editor.getCurrentFilter()).getGradient();
		long t = SystemClock.uptimeMillis();
		// There is a down and a move but no up, so the drag is still open when pause is called.
		// The test passes only if drawOverlay does not throw afterwards.
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 20, y, 0));
		freehand.pause();
		freehand.attach(editor, editor.getCurrentFilter());
		freehand.drawOverlay(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void copiedToolsKeepTheirListenerAndRotation() throws Exception {
		EditorDriver.pickFilter(editor, "Text");
		TouchTextDecorator text = ((TextFilter) editor.getCurrentFilter()).getTextParam();
		// A copy of a decorator built from the filter's text tool is attached. Confirming the text
		// dialog then has to set the typed HI on the original tool, through the copy's listener.
		new TextDecorator(text, Color.GREEN, 60, null, "HI").copy().attach(editor, editor.getCurrentFilter());
		view(R.id.insert_text_dialog).performClick();
		idle();
		TextInputDialog input = (TextInputDialog) fragment(TextInputDialog.class.getName());
		((AlertDialog) input.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("HI", text.getText());
		ColorTool turned = new TouchTextDecorator(30f, 100, 100, Color.RED, "HI", 40, null).copy();
		turned.attach(editor, editor.getCurrentFilter());
		assertEquals(30f, ((TouchTextDecorator) turned).getRotation(), 0);
		List<Integer> picked = new ArrayList<>();
		// A single listener collects the index each copied panel reports. The expected list says
		// green curve reports 1, blue reports 2 and max histogram reports 1.
		IndexListener listener = picked::add;
		new CurvesOptions(listener).copy().attach(editor, null);
		view(R.id.green_curve_button).performClick();
		new ColorBarPanel(listener, true).copy().attach(editor, null);
		view(R.id.blue_button).performClick();
		new HistogramTool(listener).copy().attach(editor, null);
		view(R.id.max_histogram_button).performClick();
		assertEquals(Arrays.asList(1, 2, 1), picked);
	}

	@Test
	public void draggedSpotlightMovesTheLitArea() throws Exception {
		EditorDriver.pickFilter(editor, "Spotlight");
		int w = full().getWidth();
		int h = full().getHeight();
		// The test takes the lit circle's radius to be half of the preview's shorter side; the
		// shift is then scaled into screen pixels.
		float radius = Math.min(w, h) / 2f;
		float[] centre = { w / 2, h / 2 };
		editor.surfaceView.getBitmaps().getMatrix().mapPoints(centre);
		float shift = 0.8f * radius * editor.surfaceView.getBitmaps().getScale();
		EditorDriver.drag(editor.surfaceView.getDrawSurface(), centre[0], centre[1], shift, 0);
		view(R.id.accept_filter).performClick();
		idle();
		// The lit circle moved right by 0.8 radius: a point inside it on the left is now dark,
		// one outside it on the right now lit.
		Bitmap image = SurfaceBitmaps.getCurrentBitmap();
		// After the shift, the point 0.9 radius left of the old centre is 1.7 radius from the new
		// centre, so it is outside and black. The point 1.7 radius right is 0.9 radius from the
		// new centre, so it is inside and keeps the grey.
		assertEquals(Color.BLACK, image.getPixel((int) (w / 2 - 0.9f * radius), h / 2));
		assertEquals(GRAY, image.getPixel((int) (w / 2 + 1.7f * radius), h / 2));
	}

	@Test
	public void colourPickedForDuotoneReachesThePreview() throws Exception {
		EditorDriver.pickFilter(editor, "Duotone");
		int before = centre(full());
		view(R.id.color_one_duotone).performClick();
		idle();
		((b) fragment("duofirstDialog")).pickAndConfirm(Color.BLUE);
		idle();
		int after = centre(full());
		assertTrue(Color.blue(after) > Color.blue(before) + 20);
	}

	@Test
	public void typedTextIsDrawnIntoTheImageInTheChosenFontSizeAndColour() throws Exception {
		EditorDriver.pickFilter(editor, "Text");
		view(R.id.insert_text_dialog).performClick();
		idle();
		TextInputDialog input = (TextInputDialog) fragment(TextInputDialog.class.getName());
		input.getInput().setText("HELLO");
		((AlertDialog) input.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		view(R.id.font_type).performClick();
		idle();
		AlertDialog fonts = (AlertDialog) fragment(FontPickerDialog.class.getName()).getDialog();
		fonts.getListView().performItemClick(null, 4, 0); // Serif
		view(R.id.font_size).performClick();
		idle();
		DialogFragment sizes = fragment(TextSizeDialog.class.getName());
		((NumberPicker) sizes.getDialog().findViewById(R.id.text_size_picker)).setValue(60);
		((AlertDialog) sizes.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		view(R.id.font_color).performClick();
		idle();
		((b) fragment("textOptionsColorDialog")).pickAndConfirm(Color.GREEN);
		view(R.id.accept_filter).performClick();
		idle();
		Bitmap image = SurfaceBitmaps.getCurrentBitmap();
		// Looks for pixels near green over every row of the accepted image.
		Rect drawn = bounds(image, 0, image.getHeight(), Color.GREEN);
		Paint paint = new Paint();
		paint.setTypeface(Typeface.SERIF);
		paint.setTextSize(60);
		Rect expected = new Rect();
		// getTextBounds gives the ink box for the same font and size; the drawn box must match it
		// within 4 pixels in each direction.
		paint.getTextBounds("HELLO", 0, 5, expected);
		assertEquals(expected.width(), drawn.width(), 4);
		assertEquals(expected.height(), drawn.height(), 4);
	}

	@Test
	public void memeLinesAreDrawnAtTopAndBottom() throws Exception {
		EditorDriver.pickFilter(editor, "Meme");
		((EditText) view(R.id.top_edittext)).setText("I");
		((EditText) view(R.id.bottom_edittext)).setText("WWWWWWWWWWWW");
		int w = full().getWidth();
		int h = full().getHeight();
		Rect top = bounds(full(), 0, h / 4, Color.WHITE);
		Rect bottom = bounds(full(), h * 3 / 4, h, Color.WHITE);
		assertTrue(top.width() > 0 && top.width() < w / 4);
		assertTrue(bottom.width() > w / 2);
		// The band from 30% to 70% of the height must hold no white, so neither line is drawn near
		// the middle.
		assertTrue(bounds(full(), h * 3 / 10, h * 7 / 10, Color.WHITE).isEmpty());
	}

	@Test
	public void pickedPatternIsUsed() throws Exception {
		EditorDriver.pickFilter(editor, "Pattern");
		view(R.id.pick_pattern_button).performClick();
		idle();
		GridView grid = (GridView) fragment(PatternPickerDialog.class.getName()).getDialog()
				.findViewById(R.id.pattern_grid_view);
		// The grid position is taken to be the enum's ordinal, so the grid has to list the
		// patterns in enum order.
		int position = PatternType.CIRCLES.ordinal();
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The expected result is the current bitmap with the pattern asset tiled over it, using
		// the pattern's own blend mode.
		Bitmap expected = SurfaceBitmaps.getCurrentBitmap().copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PatternType.CIRCLES.getBlendMode()));
		paint.setShader(new BitmapShader(ImageUtils2.loadAsset(editor, PatternType.CIRCLES.getPath()),
				Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		new Canvas(expected).drawPaint(paint);
		// (the scaled-down image's last row is part transparent, so it is left out)
		int h = expected.getHeight() - 1;
		Bitmap inner = Bitmap.createBitmap(expected, 0, 0, expected.getWidth(), h);
		// Polls until the preview's top rows exactly equal the expected image, because the pick
		// does not update the preview at once.
		EditorDriver.waitUntil(() -> Bitmap.createBitmap(full(), 0, 0, expected.getWidth(), h).sameAs(inner));
	}

	@Test
	public void hueGlowAndLevelsShowTheirTool() throws Exception {
		// Each filter is cancelled before the next is picked, so every pick starts with no active
		// filter.
		for (String name : new String[] { "Hue", "Glow", "Levels" }) {
			EditorDriver.pickFilter(editor, name);
			assertEquals(View.VISIBLE, view(R.id.configurablePanel).getVisibility());
			if (name.equals("Levels")) {
				// the min/max tones bar of Levels' second tool
				assertEquals(View.VISIBLE, view(R.id.histogram_options).getVisibility());
			}
			view(R.id.cancel_filter).performClick();
			idle();
		}
	}

	private ViewGroup gallery() {
		return (ViewGroup) view(R.id.filters_gallery);
	}

	private View view(int id) {
		return editor.findViewById(id);
	}

	private Bitmap full() {
		return editor.surfaceView.getBitmaps().getFullBitmap();
	}

	/**
	 * Integer division: for 800x400 this samples (400, 200).
	 */
	private static int centre(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private DialogFragment fragment(String tag) {
		return (DialogFragment) editor.getFragmentManager().findFragmentByTag(tag);
	}

	/** The box around the pixels of rows top..bottom that are near colour. */
	private static Rect bounds(Bitmap bitmap, int top, int bottom, int colour) {
		Rect box = new Rect();
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int p = bitmap.getPixel(x, y);
				if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
						+ Math.abs(Color.blue(p) - Color.blue(colour)) < 120) {
					box.union(x, y, x + 1, y + 1);
				}
			}
		}
		return box;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
