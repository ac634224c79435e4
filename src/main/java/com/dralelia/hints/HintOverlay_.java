/*
 * Hint overlay that puts off every refresh by 80 ms. refresh posts a HintRunnable to a Handler;
 * that runnable goes back through refreshBase to the base refresh, which invalidates the view.
 * onFinishInflate runs setup once, guarded by initialized_.
 */
package com.dralelia.hints;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

public final class HintOverlay_ extends HintView {
	private Context context;
	private boolean initialized_ = false;
	/**
	 * A Handler made with no arguments posts to the looper of the thread that builds the view.
	 */
	private Handler handler = new Handler();

	private void initContext() {
		context = getContext();
	}

	@Override
	public void onFinishInflate() {
		if (!initialized_) {
			initialized_ = true;
			setup();
		}
		super.onFinishInflate();
	}

	public HintOverlay_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext();
	}

	// lets the delayed HintRunnable reach the base refresh
	static void refreshBase(HintOverlay_ overlay) {
		overlay.superRefresh();
	}

	private void setup() {
	}

	@Override
	public void refresh() {
		// Each call posts its own runnable, so several calls close together each lead to an
		// invalidate; since HintView.draw calls refresh on its first pass, the hint shows about 80
		// ms after the first draw.
		handler.postDelayed(new HintRunnable(this), 80);
	}

	private void superRefresh() {
		super.refresh();
	}

}
