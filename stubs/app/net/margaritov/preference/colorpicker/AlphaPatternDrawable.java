/*
 * Stand-in for the outside colour picker library net.margaritov.preference.colorpicker, written
 * for this project: a checkerboard drawn behind semi-transparent colours.
 */
package net.margaritov.preference.colorpicker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AlphaPatternDrawable extends Drawable {
	private final int size;
	private final Paint light = new Paint();
	private final Paint dark = new Paint();

	/** @param rectangleSize side of one checker square, in pixels */
	public AlphaPatternDrawable(int rectangleSize) {
		size = Math.max(1, rectangleSize);
		light.setColor(0xffffffff);
		dark.setColor(0xffcccccc);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		canvas.save();
		canvas.clipRect(bounds);
		for (int y = bounds.top, row = 0; y < bounds.bottom; y += size, row++) {
			for (int x = bounds.left, col = 0; x < bounds.right; x += size, col++) {
				canvas.drawRect(x, y, x + size, y + size, (row + col) % 2 == 0 ? light : dark);
			}
		}
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		light.setAlpha(alpha);
		dark.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		light.setColorFilter(colorFilter);
		dark.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return light.getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
	}
}
