/*
 * Retry button handler for LicenseCheckDialog. It calls onRetry on the host activity, which must
 * implement LicenseListener, and then dismisses the dialog.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final LicenseCheckDialog dialog;

    RetryClickListener(LicenseCheckDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((LicenseListener) this.dialog.getActivity()).onRetry();
        this.dialog.dismiss();
    }

}
