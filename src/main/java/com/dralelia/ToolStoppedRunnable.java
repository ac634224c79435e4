package com.dralelia;

/**
 * Runnable that tells the activity its tool has stopped.
 */
class ToolStoppedRunnable implements Runnable {
  final ToolActivity_ activity;

  ToolStoppedRunnable(ToolActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Runtime exceptions are logged, not rethrown.
    try {
       // Starts the editor and finishes, so it belongs on the UI thread; a taken result returns
       // early.
       activity.superOnToolStopped();
    } catch (RuntimeException e) {
       android.util.Log.e("ToolActivity_", "A runtime exception was thrown while executing code in a runnable", e);
    }
  }
}
