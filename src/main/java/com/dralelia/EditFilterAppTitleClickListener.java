/*
 * Click listener for the edit-filter title that calls exitEditor, which ends the same way as
 * finishEditing.
 */
package com.dralelia;

class EditFilterAppTitleClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      EditFilterAppTitleClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.exitEditor();
      }
    }
