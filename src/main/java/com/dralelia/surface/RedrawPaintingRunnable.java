/*
 * Carries the arguments of a revert request onto a background thread and there runs the owner's
 * base revertLastStroke; a RuntimeException is logged instead of reaching the executor.
 */
package com.dralelia.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;

class RedrawPaintingRunnable implements Runnable {
	final RevertPaintingController owner;
	private final ArrayList strokes;
	private final Canvas canvas;
	private final Bitmap bitmap;
	
	RedrawPaintingRunnable(RevertPaintingController owner, ArrayList strokes, Bitmap bitmap, Canvas canvas) {
		this.owner = owner;
		this.strokes = strokes;
		this.bitmap = bitmap;
		this.canvas = canvas;
	}
	public void run() {
		try {
			owner.superRevertLastStroke(strokes, bitmap, canvas);
		} catch (RuntimeException e) {
			Log.e("RevertPaintingController_", 
				"A runtime exception was thrown while executing code in a runnable", 
				e);
		}
	}
}
