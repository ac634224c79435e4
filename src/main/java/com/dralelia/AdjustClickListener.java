/*
 * Click listener that calls openAdjust, which asks the editor to show its adjust marker.
 */
package com.dralelia;

class AdjustClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      AdjustClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.openAdjust();
      }
    }
