/*
 * Click listener that forwards every click to FilterUiManager.acceptFilter, whichever view was
 * clicked.
 */
package com.dralelia;

class AcceptFilterClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      AcceptFilterClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.acceptFilter();
      }
    }
