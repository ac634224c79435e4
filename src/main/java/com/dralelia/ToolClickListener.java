package com.dralelia;

/**
 * Forwards every click to the activity's tool handler; the clicked view is ignored.
 */
class ToolClickListener implements android.view.View.OnClickListener {
  final ToolActivity_ activity;

  ToolClickListener(ToolActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onToolClick();
  }
}
