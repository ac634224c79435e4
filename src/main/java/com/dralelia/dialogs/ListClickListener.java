/*
 * Records the tapped index in the owning ListDialog, notifies its listener if one is set, and then
 * dismisses, so even a single-choice list closes on the first tap.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class ListClickListener implements DialogInterface.OnClickListener {

    final ListDialog dialog;

    ListClickListener(ListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        dialog.selectedIndex = which;
        if (dialog.listener != null)
            dialog.listener.onItemSelected(dialog, which);
        dialog.dismiss();

    }

}
