package com.dralelia;

/**
 * Opens the editor on the picked image without a transform.
 */
class SkipClickListener implements android.view.View.OnClickListener {
  final ToolActivity_ activity;

  SkipClickListener(ToolActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    // The editor gets the picked image untransformed; this screen then finishes.
    activity.onSkipClick();
  }
}
