package com.dralelia;

/**
 * Background task that runs the base's onToolReady body (loading the photo). Runtime exceptions are logged, not rethrown.
 */
class ToolReadyTask implements Runnable {
  final ToolActivity_ activity;

  ToolReadyTask(ToolActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
       // Runs off the UI thread so decoding the photo does not block it.
       activity.superOnToolReady();
    } catch (RuntimeException e) {
       android.util.Log.e("ToolActivity_", "A runtime exception was thrown while executing code in a runnable", e);
    }
  }
}
