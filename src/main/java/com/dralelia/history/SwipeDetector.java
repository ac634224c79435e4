/*
 * Watches raw touches for a single-pointer swipe: a move of the pressing pointer that goes far
 * horizontally while staying near its start row is reported once per press. If that pointer lifts
 * after travelling far without ever qualifying, the listener is told the gesture failed. The
 * thresholds are fixed in density-independent pixels at construction.
 */
package com.dralelia.history;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;

public class SwipeDetector implements View.OnTouchListener {

	private static final String TAG = SwipeDetector.class.getName();

	private float minSwipeDistance, maxSwipeDrift, minFlingDistance;
	private ControlPoint startPoint;

	private SwipeListener listener;

	private boolean moved;
	int activePointerId;

	private boolean disabled;

	public SwipeDetector(Context context, SwipeListener swipeListener) {
		this.listener = swipeListener;
		minSwipeDistance = ImageUtils.dpToPx(100, context);
		maxSwipeDrift = ImageUtils.dpToPx(40, context);
		minFlingDistance = ImageUtils.dpToPx(100, context);

	}

	/**
	 * Example: if dpToPx gives 200 and 80 pixels, a move from (10, 50) to (250, 90) has dx 240,
	 * above 200, and dy 40, below 80, so it counts.
	 */
	private boolean isSwipe(ControlPoint start, ControlPoint end) {
		return start != null
				&& end != null
				&& Math.abs(start.posX - end.posX) > minSwipeDistance
				&& Math.abs(start.posY - end.posY) < maxSwipeDrift;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch is ignored while the detector is disabled.
		if (!disabled)
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				if (activePointerId == event.getPointerId(event
						.getActionIndex())) {
					ControlPoint point = new ControlPoint(event);
					if (isSwipe(startPoint, point)) {
						// moved limits the callback to once per press and suppresses the failure
						// report on release.
						if (!moved) {
							moved = true;
							listener.onGestureDetected();
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// a long move that was not a horizontal swipe
				if (activePointerId == event.getPointerId(event
						.getActionIndex())) {
					if (!moved) {
						if (startPoint != null) {
							ControlPoint point = new ControlPoint(event);
							// A failure needs travel beyond minFlingDistance, so short taps are
							// ignored.
							if (ImageUtils.distance(point, startPoint) > minFlingDistance) {
								listener.onGestureFailed();
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_DOWN:
				// Each press resets the state and records the pointer that later moves and
				// releases must match.
				moved = false;
				startPoint = new ControlPoint(event);
				activePointerId = event.getPointerId(event.getActionIndex());
				break;
			}
		return false;
	}
}
