/*
 * OK button handler for ViewDialog; it dismisses the owning fragment and takes no other action.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class ViewDialogClickListener implements DialogInterface.OnClickListener {

    final ViewDialog dialog;

    ViewDialogClickListener(ViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

}
