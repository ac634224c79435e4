/*
 * Click listener that calls onRotateRight on the tool activity for each click.
 */
package com.dralelia;

class RotateRightClickListener implements android.view.View.OnClickListener {
  final ToolActivity_ activity;

  RotateRightClickListener(ToolActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onRotateRight();
  }
}
