/*
 * Passes each click on its view to openSettings on the activity it was built with; the view is
 * ignored.
 */
package com.dralelia;

/**
 * Opens the settings screen.
 */
class ToolSettingsClickListener implements android.view.View.OnClickListener {
  final ToolActivity_ activity;

  ToolSettingsClickListener(ToolActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.openSettings();
  }
}
