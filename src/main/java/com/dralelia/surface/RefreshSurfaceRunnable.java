/*
 * Runs the owner's base refreshSurface when the posted runnable executes, logging any
 * RuntimeException instead of throwing it.
 */
package com.dralelia.surface;

import android.util.Log;

class RefreshSurfaceRunnable implements Runnable {
	final RevertPaintingController owner;
	
	RefreshSurfaceRunnable(RevertPaintingController owner) {
		this.owner = owner;
	}
	public void run() {
		try {
			owner.superRefreshSurface();
		} catch (RuntimeException e) {
			Log.e("RevertPaintingController_", 
				"A runtime exception was thrown while executing code in a runnable", 
				e);
		}
	}
}
