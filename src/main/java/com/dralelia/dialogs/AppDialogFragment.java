/*
 * Base class for the app's dialogs: each subclass supplies a fragment tag, a title and a configure
 * step, and createDialog builds an AlertDialog from them. The builder gets the title and icon
 * first and then runs the subclass's configure, so subclasses can clear or replace either.
 * showIfNotAdded shows the fragment under its own tag only when it is not already added.
 */
package com.dralelia.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.smoothie.lite.R;

public abstract class AppDialogFragment extends DialogFragment implements DialogInterface.OnCancelListener {

    public abstract String getDialogTag();

    public abstract String getTitle(Context context);

    public abstract void configure(AlertDialog.Builder builder);

    /**
     * Subclasses return true to let a touch outside the dialog cancel it.
     */
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    public int getIconResId() {
        return R.drawable.icon;
    }

    @Override
    public Dialog onCreateDialog(Bundle args) {
        return createDialog(args);
    }

    public AlertDialog createDialog(Bundle args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitle(getActivity()));
        builder.setIcon(getIconResId());
        // Runs after the title and icon are set, so a subclass's changes to them win.
        configure(builder);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    public LayoutInflater getInflater() {
        return getActivity().getLayoutInflater();
    }

    public void showIfNotAdded(Activity parent) {
        if (!isAdded()) {
            // The isAdded check keeps the same fragment instance from being shown twice.
            this.show(parent.getFragmentManager(), getDialogTag());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

}
