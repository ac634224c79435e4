/*
 * Click listener that calls onSettingsClicked, which opens the settings popup anchored at the main
 * settings button.
 */
package com.dralelia;

class EditFilterSettingsClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      EditFilterSettingsClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.onSettingsClicked();
      }
    }
