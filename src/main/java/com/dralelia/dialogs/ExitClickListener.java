/*
 * Exit button handler for LicenseCheckDialog. It calls onExit on the host activity, which must
 * implement LicenseListener, and then dismisses the dialog.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final LicenseCheckDialog dialog;

    ExitClickListener(LicenseCheckDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((LicenseListener) this.dialog.getActivity()).onExit();
        this.dialog.dismiss();
    }
}
