/*
 * Click listener that calls showPaintHint, which asks the editor's hint popup for the paint hint
 * with true.
 */
package com.dralelia;

class HelpPaintOptionsClickListener implements android.view.View.OnClickListener {
      final FilterUiManager uiManager;

      HelpPaintOptionsClickListener(FilterUiManager uiManager) {
        this.uiManager = uiManager;
      }

      @Override
      public void onClick(android.view.View view) {
        uiManager.showPaintHint();
      }
    }
