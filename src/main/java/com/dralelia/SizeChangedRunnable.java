/*
 * Carries a width and height to ToolActivity_.superOnSizeChanged when run, and logs any
 * RuntimeException instead of letting it propagate.
 */
package com.dralelia;

class SizeChangedRunnable implements Runnable {
  final ToolActivity_ activity;
  private final int width;
  private final int height;

  SizeChangedRunnable(ToolActivity_ activity, int width, int height) {
    this.activity = activity;
    this.width = width;
    this.height = height;
  }

  @Override
  public void run() {
    try {
       activity.superOnSizeChanged(width, height);
    } catch (RuntimeException e) {
       android.util.Log.e("ToolActivity_", "A runtime exception was thrown while executing code in a runnable", e);
    }
  }
}
