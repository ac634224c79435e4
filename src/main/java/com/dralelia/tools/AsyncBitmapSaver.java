package com.dralelia.tools;

import android.content.Context;

import com.dralelia.BaseActivity;

import java.io.IOException;

/**
 * The tool's saver, retained across configuration changes: a preview saved in the background is
 * handed to the activity attached at that time, or to the next one when none is (checkContext).
 */
public class AsyncBitmapSaver extends BitmapSaver {

	private BaseActivity activity;
	/** The saved preview's path, until the activity takes it. */
	private String result;

	public static AsyncBitmapSaver create(Context context) {
		AsyncBitmapSaver saver = new AsyncBitmapSaver();
		saver.setContext(context);
		return saver;
	}

	/** null while the activity is being recreated. */
	public synchronized void setContext(Context context) {
		// A context that is not a BaseActivity throws ClassCastException here.
		activity = (BaseActivity) context;
	}

	/** Saves on the calling thread, then hands the path on. */
	public void saveAndDeliver(String fileName) throws IOException {
		// save runs outside the lock, so checkContext and takeResult are not held up during the
		// write.
		String path = save(fileName);
		synchronized (this) {
			result = path;
		}
		checkContext();
	}

	/** Tells the attached activity about a saved preview it has not taken yet. */
	public synchronized void checkContext() {
		// result is not cleared here; the activity takes it with takeResult, so another call
		// before that notifies again.
		if (result != null && activity != null)
			activity.onToolStopped();
	}

	public synchronized String takeResult() {
		String path = result;
		result = null;
		return path;
	}
}
