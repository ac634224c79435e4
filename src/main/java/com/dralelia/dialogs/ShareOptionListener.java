package com.dralelia.dialogs;

/**
 * Callback for the option chosen in ShareOptionsDialog.
 */
public interface ShareOptionListener {
    /**
     * Called with the option the user picked in the dialog.
     */
    public void onShareOptionChosen(int option);
}
