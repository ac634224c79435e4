/*
 * Passes each click on its view to the tool activity's onHelpClick; the view argument is ignored.
 */
package com.dralelia;

/**
 * Shows the tools hint.
 */
class ToolHelpClickListener implements android.view.View.OnClickListener {
  final ToolActivity_ activity;

  ToolHelpClickListener(ToolActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onHelpClick();
  }
}
