/*
 * Paints the crop-and-rotate hint onto a canvas: the hint bulb at the tool surface's corner, a
 * pinch-to-zoom image centred on the photo, wrapped orange title and white body text below that
 * image, and a drag-corner icon on the crop frame. HintUtils supplies screen coordinates, so the
 * crop rectangle, which is relative to the tool surface view, is shifted by that view's on-screen
 * origin before the icon is placed.
 */
package com.dralelia.hints;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dralelia.BaseActivity;
import com.dralelia.image.ImageUtils;
import com.dralelia.tools.ToolSurfaceView;
import com.smoothie.lite.R;

public class CropHintDrawer implements HintDrawer {

	@Override
	public void draw(Canvas canvas, Activity activity) {

		BaseActivity mainActivity = (BaseActivity) activity;
		String title = activity.getResources().getString(R.string.crop_and_rotate_instructions);
		String body = activity.getResources().getString(R.string.crop_and_rotate);
		
		//The bubble hint on the filter surface
		HintUtils.drawToolHint(mainActivity, canvas);
		
		//pinch to zoom left to the hint
		Rect rect = HintUtils.drawBitmapOnSurface(R.drawable.pinch_to_zoom, canvas, mainActivity, 0, 0);
		
		Paint paint = HintUtils.createTitlePaint(mainActivity, title, HintUtils.getTitleTextSize(mainActivity));

		Rect bounds = new Rect();
		
		Rect viewBounds = HintUtils.getViewBounds(mainActivity, R.id.toolSurfaceView);
		
		paint.getTextBounds(title, 0, title.length(), bounds);
		
		// The wrap width is the title's pixel width plus 90dp, and the text block is centred
		// horizontally on the pinch image.
		int maxWidth = bounds.width() + (int)ImageUtils.dpToPx(90, mainActivity);
		
		int offset = (int)ImageUtils.dpToPx(40, mainActivity);		
		
		if(mainActivity.isPortrait()){
			offset = (int)ImageUtils.dpToPx(60, mainActivity);	
		}
		
		HintUtils.drawWrappedText(title, body, canvas, mainActivity,
				(rect.left + rect.right) / 2 - (maxWidth / 2),
				rect.bottom + offset,
				maxWidth,
				true);

		ToolSurfaceView sv = ((ToolSurfaceView)mainActivity.findViewById(R.id.toolSurfaceView));
		Rect cropRect = sv.getCropFrame().getCropRect();

		// Converts the crop frame to screen coordinates; for example, crop left 50 in a view at
		// screen x 30 gives 80.
		int left = cropRect.left + viewBounds.left;
		int top = cropRect.top + viewBounds.top;
		int right = cropRect.right + viewBounds.left;
		int bottom = cropRect.bottom + viewBounds.top;
		
		Rect uiRect = new Rect(left, top, right, bottom);
		
		Paint bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);

		
		Bitmap icon = ImageUtils.loadBitmap(mainActivity, R.drawable.drag_corner);
		// Centres the icon horizontally on the frame's right edge, 10px below its top.
		canvas.drawBitmap(icon, (uiRect.right - (icon.getWidth() / 2)), uiRect.top + 10, bitmapPaint);
	}
}
