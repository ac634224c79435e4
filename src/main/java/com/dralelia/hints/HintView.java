package com.dralelia.hints;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.image.AppLog;

/**
 * Dims the screen and lets a HintDrawer paint over it; any touch dismisses.
 */
public class HintView extends View {

	private static final String TAG = HintView.class.getName();
	private HintDismissListener dismissListener;
	private HintDrawer drawer;
	private Activity activity;
	private boolean drawn = false;

	public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
	}
	
	public void refresh() {
		AppLog.error(TAG, "Invalidate");
		invalidate();
	}

	@Override
	public void draw(Canvas canvas)
	{
	  // Black at alpha 185 of 255 so the image stays partly visible.
	  canvas.drawARGB(185, 0, 0, 0);
	  
	  AppLog.error(TAG, "Draw fitrst time");
	  
	  // the first pass only schedules a redraw; the hint is drawn from the second pass on
	  if (drawn)
		  drawer.draw(canvas, activity);
	  else {
		  drawn = true;
		  refresh();
	  }

	  super.draw(canvas);
	}

	public Activity getActivity() {
		return activity;
	}
	
	public HintDismissListener getHintDismissListener() {
		return dismissListener;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch, so nothing under the overlay gets input while it is shown; the
		// press alone dismisses.
		if (dismissListener != null && event.getAction() == MotionEvent.ACTION_DOWN)
			dismissListener.onDismissed();
		return true;
	}

	public void setActivity(Activity context) {
		activity = context;
	}

	public void setHintDismissListener(HintDismissListener listener) {
		dismissListener = listener;
	}

	public void setHintDrawer(HintDrawer drawer) {
		this.drawer = drawer;
	}	

}
