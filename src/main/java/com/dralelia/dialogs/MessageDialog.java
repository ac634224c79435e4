/*
 * Shows the message_dialog layout with no title or icon and a single OK button, whose
 * MessageOkListener only dismisses the dialog.
 */
package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.smoothie.lite.R;

public class MessageDialog extends AppDialogFragment {

    private static final String className = MessageDialog.class.getName();

    @Override
    public String getDialogTag() {
        return className;
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public void configure(AlertDialog.Builder builder) {
        builder.setIcon(null);
        builder.setTitle(null);
        // Inflated with no parent; the builder attaches it to the dialog.
        builder.setView(this.getInflater().inflate(R.layout.message_dialog, null));
        builder.setPositiveButton("OK", new MessageOkListener(this));
    }

}
