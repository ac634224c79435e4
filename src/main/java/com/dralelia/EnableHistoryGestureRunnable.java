package com.dralelia;

import android.util.Log;

/**
 * Runs enableHistoryGesture with the given flag and logs a RuntimeException instead of propagating it.
 */
class EnableHistoryGestureRunnable implements Runnable {
    final EditorActivity_ activity;
    private final boolean flag;

    EnableHistoryGestureRunnable(EditorActivity_ activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void run() {
        try {
            // Runs on the UI thread through the activity's handler; logging the exception keeps
            // the app running.
            EditorActivity_.enableHistoryGesture(activity, flag);
        } catch (RuntimeException e) {
            Log.e("EditorActivity_", "A runtime exception was thrown while executing code in a runnable", e);
        }
    }
}
