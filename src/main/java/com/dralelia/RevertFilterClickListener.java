package com.dralelia;

/**
 * The revert-filter button calls showHistory, which opens the history dialog.
 */
class RevertFilterClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      RevertFilterClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.showHistory();
      }
    }
