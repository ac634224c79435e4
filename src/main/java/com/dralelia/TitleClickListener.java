/*
 * Passes each click on its view to the tool activity's onTitleClick; the view argument is ignored.
 */
package com.dralelia;

/**
 * The title leaves the tool.
 */
class TitleClickListener implements android.view.View.OnClickListener {
  final ToolActivity_ activity;

  TitleClickListener(ToolActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onTitleClick();
  }
}
