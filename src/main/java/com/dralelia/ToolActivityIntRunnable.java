package com.dralelia;

/**
 * Posts a size change to the activity, carrying both ints unchanged as the call's two arguments.
 */
class ToolActivityIntRunnable implements Runnable {
  final ToolActivity_ activity;
  private final int arg1;
  private final int arg2;

  ToolActivityIntRunnable(ToolActivity_ activity, int arg1, int arg2) {
    this.activity = activity;
    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  @Override
  public void run() {
    // A runtime exception is logged and swallowed, so the posting thread's loop keeps running.
    try {
       activity.superOnSizeChanged(arg1, arg2);
    } catch (RuntimeException e) {
       android.util.Log.e("ToolActivity_", "A runtime exception was thrown while executing code in a runnable", e);
    }
  }
}
