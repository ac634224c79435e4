package com.dralelia;

/**
 * Opens the editor's paint mode dialog on click.
 */
class PaintingModeClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      PaintingModeClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.openPaintingMode();
      }
    }
