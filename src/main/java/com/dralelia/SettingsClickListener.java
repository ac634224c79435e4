/*
 * Click listener that opens the settings popup directly through showSettingsPopup.
 */
package com.dralelia;

class SettingsClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      SettingsClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.showSettingsPopup();
      }
    }
