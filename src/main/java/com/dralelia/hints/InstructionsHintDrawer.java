package com.dralelia.hints;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dralelia.EditorActivity;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

public class InstructionsHintDrawer implements HintDrawer {

	@Override
	public void draw(Canvas canvas, Activity activity) {
		
		String title = activity.getResources().getString(R.string.instructions);
		String body = activity.getResources().getString(R.string.paint_message);

		EditorActivity mainActivity = (EditorActivity) activity;
		
		//The bounds of the main surface
		Rect viewBounds = HintUtils.getViewBounds(mainActivity, R.id.drawSurface);

		//Draws the hint bulb on the draw surface
		HintUtils.drawDrawSurfaceHint(mainActivity, canvas);
		
		Bitmap drawAroundIcon = ImageUtils.loadBitmap(mainActivity, R.drawable.drag_around);

		//X,Y position of where the drag around icon should go
		int iconX = (int)(mainActivity.surfaceView.getMarkerSprite().getPosX() + mainActivity.surfaceView.getMarkerSprite().getMarker().getBitmap().getWidth());
		int iconY = ((int)mainActivity.surfaceView.getMarkerSprite().getPosY());

		int screenX = iconX +viewBounds.left;
		// Converted to screen coordinates and vertically centred on the cursor's y.
		int screenY = iconY + viewBounds.top - (drawAroundIcon.getHeight() / 2);
		
		screenX -= (drawAroundIcon.getWidth() /2);

		// Mirrors the icon's x across the view's vertical centre line so pinch-to-zoom sits
		// opposite. With left 0, right 1000, screenX 700 and width 100, the result is flippedX =
		// 200.
		int flippedX = (viewBounds.right - screenX) + viewBounds.left - drawAroundIcon.getWidth();

		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		
		//Draw the drag around and pinch to zoom icon
		canvas.drawBitmap(drawAroundIcon, screenX, screenY, paint);
		
		//The pinch to zoom icon flipped to the opposite side
		canvas.drawBitmap(ImageUtils.loadBitmap(mainActivity, R.drawable.pinch_to_zoom), 
				flippedX, screenY, paint);
		
		Paint titlePaint = HintUtils.createTitlePaint(activity, title, HintUtils.getTitleTextSize(activity));

		Rect bounds = new Rect();
		titlePaint.getTextBounds(title, 0, title.length(), bounds);
		
		int maxWidth = bounds.width() + (int)ImageUtils.dpToPx(180, mainActivity);
		
		int textY = 0;
		
		if(mainActivity.isPortrait()){
			
			// Text goes below the cursor and icon, with more gap in portrait (70dp) than in
			// landscape (30dp).
			textY = (int)(mainActivity.surfaceView.getMarkerSprite().getPosY()) + (int)ImageUtils.dpToPx(70, mainActivity);
			textY += viewBounds.top + drawAroundIcon.getHeight();
		}
		else{
			
			textY = (int)(mainActivity.surfaceView.getMarkerSprite().getPosY()) + (int)ImageUtils.dpToPx(30, mainActivity);
			textY += viewBounds.top + drawAroundIcon.getHeight();
		}
		//Subtract some space between the bottom button bar (if need to)
		int spaceBelowButtons = (int)ImageUtils.dpToPx(60, mainActivity);
		int maxHeight = mainActivity.getDisplayMetrics().heightPixels ;
		// Clamps the baseline to stay at least 60dp above the screen bottom so the buttons do not
		// cover the text.
		textY = Math.min(textY, maxHeight - spaceBelowButtons);
		
		HintUtils.drawWrappedText(title, body, canvas, mainActivity,
			((mainActivity.getDisplayMetrics().widthPixels) / 2) - maxWidth / 2,
				textY,
				maxWidth,
				true);
		
	}

}
