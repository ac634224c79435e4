/*
 * OK button handler for MessageDialog; it dismisses the owning fragment and does nothing else.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class MessageOkListener implements DialogInterface.OnClickListener {

    final MessageDialog dialog;

    MessageOkListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }

}
