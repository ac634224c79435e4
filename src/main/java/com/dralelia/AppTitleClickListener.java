/*
 * Click listener that calls finishEditing, which marks the editor as finishing and then closes it.
 */
package com.dralelia;

class AppTitleClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      AppTitleClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.finishEditing();
      }
    }
