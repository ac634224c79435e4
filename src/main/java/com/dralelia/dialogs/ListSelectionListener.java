/*
 * Receives the dialog and the tapped index from ListDialog's click handler.
 */
package com.dralelia.dialogs;

public interface ListSelectionListener {
    public void onItemSelected(AppDialogFragment dialog, int idx);
}
