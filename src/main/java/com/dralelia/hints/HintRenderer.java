/*
 * Paints the hint for a circle-controlled filter. It first draws the filter's own hint and a
 * drag_around image whose bounds are returned, then centers the wrapped instructions and message
 * below that image. Finally it places a slide_both_ways marker at the circle's handle, moving the
 * handle position from drawSurface coordinates onto this canvas.
 */
package com.dralelia.hints;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dralelia.EditorActivity;
import com.dralelia.adjust.ui.CircleDecorator;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

public class HintRenderer {
	public static void drawHint(String instructions, String message, Canvas canvas, EditorActivity activity, CircleDecorator circle, BaseFilter filter) {
		int startX;
		int startY;
		int width;
		
		HintUtils.drawFilterHint(activity, canvas, filter);
		Rect viewBounds = HintUtils.drawBitmapOnSurface(R.drawable.drag_around, canvas, activity, 0, 0);
		
		Paint paint = HintUtils.createTitlePaint(activity, instructions, HintUtils.getTitleTextSize(activity));
		Rect textBounds = new Rect();
		paint.getTextBounds(instructions, 0, instructions.length(), textBounds);
		// Top of the text: image bottom plus a gap plus the title height; for example bottom 300,
		// a 20 dp gap of 40 px at density 2, and a 30 px title give 370. Portrait uses a 60 dp gap
		// instead.
		startY = viewBounds.bottom + (int) ImageUtils.dpToPx(20, activity) + textBounds.height();
		if (activity.isPortrait()) {
			startY = viewBounds.bottom + (int) ImageUtils.dpToPx(60, activity) + textBounds.height();
		}
		
		// The text box is the title width plus 40 dp of padding.
		width = textBounds.width() + (int) ImageUtils.dpToPx(40, activity);
		
		// Centers the box under the image: with left 100, right 500 and width 200, startX is 300 -
		// 100 = 200.
		startX = (viewBounds.right + viewBounds.left) / 2 - width / 2;
		HintUtils.drawWrappedText(instructions, message, canvas, activity, startX, startY, width, true);
		
		// marks the draggable handle on the drawing surface
		ControlPoint point = circle.getHandle();
		// Loaded again on every draw.
		Bitmap handle = ImageUtils.loadBitmap(activity, R.drawable.slide_both_ways);
		Rect surfaceBounds = HintUtils.getViewBounds(activity, R.id.drawSurface);
		// The marker is centered horizontally on the handle, with its top edge at the handle's y,
		// shifted by the draw surface's left and top.
		startX = (int) point.posX - handle.getWidth() / 2 + surfaceBounds.left;
		startY = (int) point.posY + surfaceBounds.top;
		Paint bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		canvas.drawBitmap(handle, startX, startY, bitmapPaint);
	}
}
