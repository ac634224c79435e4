package com.dralelia;

/**
 * Done: saves the turned and cropped preview and opens the editor on it.
 */
class DoneClickListener implements android.view.View.OnClickListener {
  final ToolActivity_ activity;

  DoneClickListener(ToolActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    // Starts the preview save; the editor opens once the result is delivered.
    activity.onDoneClick();
  }
}
