/*
 * Wraps a view supplied by the caller in a dialog with an OK button that only dismisses it.
 * configure first detaches the view from any earlier parent, because Android will not add a view
 * that already has one. This lets the same view be reused each time the dialog is built.
 */
package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDialog extends AppDialogFragment {

    private View view;
    private String title;

    public ViewDialog(String title, View view) {
        this.view = view;
        this.title = title;
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public void configure(AlertDialog.Builder builder) {

        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        builder.setView(view);
        builder.setPositiveButton("OK", new ViewDialogClickListener(this));

    }

}
