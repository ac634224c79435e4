package com.dralelia;

/**
 * Turns the photo 90 degrees to the left.
 */
class RotateLeftClickListener implements android.view.View.OnClickListener {
  final ToolActivity_ activity;

  RotateLeftClickListener(ToolActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    // Turns by -90 and refits the photo to the surface.
    activity.onRotateLeft();
  }
}
