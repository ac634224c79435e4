package com.dralelia;

import android.util.Log;

/**
 * Runs clearHistory and logs a RuntimeException instead of letting it propagate.
 */
class EditorSimpleRunnable implements Runnable {
    final EditorActivity_ activity;

    EditorSimpleRunnable(EditorActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            EditorActivity_.clearHistory(activity);
        } catch (RuntimeException e) {
            Log.e("EditorActivity_", "A runtime exception was thrown while executing code in a runnable", e);
        }
    }
}
