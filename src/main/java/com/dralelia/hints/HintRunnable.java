/*
 * Runnable that calls HintOverlay_.refreshBase on the held overlay, and logs any RuntimeException
 * rather than letting it reach the thread that runs it.
 */
package com.dralelia.hints;

import android.util.Log;

class HintRunnable implements Runnable {
	final HintOverlay_ mHintOverlay_;

	HintRunnable(HintOverlay_ hintOverlay_) {
		this.mHintOverlay_ = hintOverlay_;
	}

	@Override
	public void run() {
		try {
			HintOverlay_.refreshBase(this.mHintOverlay_);
		} catch (RuntimeException e) {
			Log.e("HintOverlay_",
					"A runtime exception was thrown while executing code in a runnable",
					e);
		}
	}
}
