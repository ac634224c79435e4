/*
 * Draws the history hint onto a canvas over the editor's draw surface: the hint bulb, a slide-left
 * image centred on the photo, and wrapped title and body text centred below that image. HintUtils
 * supplies screen coordinates, and the gap below the image is 70dp in portrait and 40dp otherwise.
 */
package com.dralelia.hints;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dralelia.EditorActivity;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

/**
 * Draws the history hint
 *
 */
public class HistoryHintDrawer implements HintDrawer {

	@Override
	public void draw(Canvas canvas, Activity activity) {
		
		String title = activity.getResources().getString(R.string.history_hint_title);
		String body = activity.getResources().getString(R.string.history_hint_message);

		// The activity must be an EditorActivity, because any other type makes this cast throw
		// ClassCastException.
		EditorActivity mainActivity = (EditorActivity) activity;
		
		
		HintUtils.drawDrawSurfaceHint(mainActivity, canvas);
		
		Rect rect = HintUtils.drawBitmapOnSurface(R.drawable.slide_left, canvas, mainActivity, 0, 0);
		
		Paint paint = HintUtils.createTitlePaint(activity, title, HintUtils.getTitleTextSize(activity));

		Rect bounds = new Rect();
		paint.getTextBounds(title, 0, title.length(), bounds);
		
		// The title width plus 160dp, so the body wraps within a phone's width.
		int maxWidth = bounds.width() + (int)ImageUtils.dpToPx(160, mainActivity);
		
		int offset = (int)ImageUtils.dpToPx(40, activity);		
		
		if(mainActivity.isPortrait()){
			offset = (int)ImageUtils.dpToPx(70, activity);	
		}
		
		HintUtils.drawWrappedText(title, body, canvas, mainActivity,
				(rect.left + rect.right) / 2 - (maxWidth / 2),
				rect.bottom + offset,
				maxWidth,
				true);

		
	}
}
