/*
 * Callbacks for a recognised history swipe and a failed attempt.
 */
package com.dralelia.history;

public interface SwipeListener {
	public void onGestureDetected();
	public void onGestureFailed();
}
