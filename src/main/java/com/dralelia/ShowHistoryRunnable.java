/*
 * Calls EditorActivity_.showHistory for the stored activity, logging any RuntimeException under
 * the EditorActivity_ tag instead of letting it escape.
 */
package com.dralelia;

import android.util.Log;

class ShowHistoryRunnable implements Runnable {
    final EditorActivity_ activity;

    ShowHistoryRunnable(EditorActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            EditorActivity_.showHistory(activity);
        } catch (RuntimeException e) {
            Log.e("EditorActivity_", "A runtime exception was thrown while executing code in a runnable", e);
        }
    }
}
