/*
 * Applies the value chosen in a TextSizeDialog: it stores the value with setSize, then reports it
 * to that dialog's listener as a scale.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class ApplyClickListener implements DialogInterface.OnClickListener {

    final TextSizeDialog owner;

    ApplyClickListener(TextSizeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        owner.setSize(owner.picker.getValue());
        owner.listener.onScaleChanged(owner.picker.getValue());

    }
}
