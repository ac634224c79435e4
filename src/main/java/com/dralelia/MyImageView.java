/*
 * Draws a badge image centred on a background image in the top-right corner, inside the padding,
 * over the normal image. setBitmaps must come before the flag is turned on, because onDraw then
 * reads both bitmaps.
 */
package com.dralelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dralelia.filter.BaseFilter;

/**
 * Thumbnail of one filter in the gallery; a filter with its own tool shows the customize badge
 * in the top right corner.
 */
public class MyImageView extends ImageView {

	private Bitmap customizeBitmap;
	private Bitmap backgroundBitmap;
	private boolean showCustomize;
	private BaseFilter filter;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmaps(Bitmap customize, Bitmap background) {
		customizeBitmap = customize;
		backgroundBitmap = background;
	}

	public void setRecycle(boolean showCustomize) {
		// The flag switches the badge on; invalidate redraws the view with or without it.
		this.showCustomize = showCustomize;
		invalidate();
	}

	public void setFilter(BaseFilter filter) {
		this.filter = filter;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showCustomize) {
			int left = getWidth() - getPaddingRight() - backgroundBitmap.getWidth();
			int top = getPaddingTop();
			canvas.drawBitmap(backgroundBitmap, left, top, null);
			// Centres the badge on the background; a 40 px background and a 24 px badge give an
			// offset of 8.
			canvas.drawBitmap(customizeBitmap, left + (backgroundBitmap.getWidth() - customizeBitmap.getWidth()) / 2,
					top + (backgroundBitmap.getHeight() - customizeBitmap.getHeight()) / 2, null);
		}
	}

}
