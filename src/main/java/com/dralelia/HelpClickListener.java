/*
 * Click listener that calls confirmFilter, which commits the current filter to history and sets
 * applied.
 */
package com.dralelia;

class HelpClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      HelpClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.confirmFilter();
      }
    }
