/*
 * Runs the manager's inherited paint view refresh on the executor thread and logs any
 * RuntimeException instead of propagating it.
 */
package com.dralelia;

class RefreshPaintViewRunnable implements Runnable {
      final FilterUiManager uiManager;

      RefreshPaintViewRunnable(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void run() {
        try {
           uiManager.superRefreshPaintView();
        } catch (RuntimeException e) {
           android.util.Log.e("UiManager_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
