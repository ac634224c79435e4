package com.dralelia;

/**
 * Background task that runs the base's onToolPaused body (saving the preview). Runtime exceptions are logged, not rethrown.
 */
class ToolPausedTask implements Runnable {
  final ToolActivity_ activity;

  ToolPausedTask(ToolActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
       // Runs off the UI thread so writing the preview file does not block it.
       activity.superOnToolPaused();
    } catch (RuntimeException e) {
       android.util.Log.e("ToolActivity_", "A runtime exception was thrown while executing code in a runnable", e);
    }
  }
}
