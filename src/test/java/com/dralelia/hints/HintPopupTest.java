package com.dralelia.hints;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.smoothie.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HintPopupTest {

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The overlay as it looks once drawn twice (its first pass only schedules the hint). */
	private static Bitmap drawOverlay(PopupWindow popup, int width, int height) {
		View overlay = popup.getContentView().findViewById(R.id.hint_overlay);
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
				if (Color.red(c) > 200 && Color.green(c) > 120 && Color.green(c) < 220 && Color.blue(c) < 120)
					count++;
			}
		return count;
	}

	private static void tap(View view) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void toolHelpShowsTheCropHintUntilTapped() throws Exception {
		ToolActivity_ tool = ToolActivityTest.start(ToolActivityTest.makeSource());
		tool.findViewById(R.id.help_button_tool_activity).performClick();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());

		Rect surface = HintUtils.getViewBounds(tool, R.id.toolSurfaceView);
		View root = tool.getWindow().getDecorView();
		Bitmap overlay = drawOverlay(popup, root.getWidth(), root.getHeight());
		// The title goes under the pinch icon, in the lower half of the photo.
		assertTrue(titlePixels(overlay, new Rect(surface.left, surface.centerY(), surface.right, surface.bottom)) > 50);

		tap(popup.getContentView().findViewById(R.id.hint_overlay));
		assertFalse(popup.isShowing());
	}
}
