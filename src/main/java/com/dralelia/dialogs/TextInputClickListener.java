/*
 * OK handler for TextInputDialog. It forwards the click to the dialog's listener first and then
 * saves the typed text into the arguments, so the listener runs before the stored text is updated.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class TextInputClickListener implements DialogInterface.OnClickListener {

    final TextInputDialog dialog;

    TextInputClickListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.listener.onClick(dialogInterface, which);
        this.dialog.setInputText(this.dialog.input.getText().toString());
    }

}
