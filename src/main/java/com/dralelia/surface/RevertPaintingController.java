/*
 * Moves the stroke revert onto BackgroundExecutor and posts surface refreshes to the handler,
 * which is bound to the looper of the thread that calls create. Because the base revert calls
 * refreshSurface, its final refresh goes through the override and is posted as well.
 */
package com.dralelia.surface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;

public final class RevertPaintingController extends PaintingController {
	private Handler handler = new Handler();
	private Context context;

	public static RevertPaintingController create(Context context) {
		return new RevertPaintingController(context);
	}

	private RevertPaintingController(Context context) {
		this.context = context;
		verifyContext();
	}

	private void verifyContext() {
		boolean isActivityContext = context instanceof Activity;
		if (!isActivityContext) {
			return;
		}
	}
	
	@Override
	public void refreshSurface() {
		// Returns at once; the refresh runs later on the handler's thread.
		handler.post(new RefreshSurfaceRunnable(this));
	}
	
	@Override
	public void revertLastStroke(ArrayList strokes, Bitmap bitmap, Canvas canvas) {
		// Returns before the strokes and bitmap change, so the revert is not done when this call
		// ends.
		BackgroundExecutor.execute(new RedrawPaintingRunnable(this, strokes, bitmap, canvas));
	}
	
	public void checkActivity() {
		boolean isActivityContext = context instanceof Activity;
		if (!isActivityContext) {
			return;
		}
	}

	// Base implementations, run by the posted runnables
	void superRefreshSurface() {
		super.refreshSurface();
	}

	/**
	 * The runnables call these because they cannot reach the base methods through super
	 * themselves.
	 */
	void superRevertLastStroke(ArrayList strokes, Bitmap bitmap, Canvas canvas) {
		super.revertLastStroke(strokes, bitmap, canvas);
	}
}
