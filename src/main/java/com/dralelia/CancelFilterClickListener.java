/*
 * Click listener that calls cancelFilter, which resets the filter view and redraws the paint view.
 */
package com.dralelia;

class CancelFilterClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      CancelFilterClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.cancelFilter();
      }
    }
