/*
 * Click listener that calls showRevertProgress, which swaps the revert button for its progress bar
 * and saves the surface state.
 */
package com.dralelia;

class RevertPaintingClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      RevertPaintingClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.showRevertProgress();
      }
    }
