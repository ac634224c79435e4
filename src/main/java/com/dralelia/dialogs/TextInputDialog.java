/*
 * Asks for a line of text in an EditText and passes the OK click to a listener supplied by the
 * caller. The text is kept in the fragment's arguments under one key, so configure can prefill the
 * field when the dialog is built again. Both constructors store an empty string, which gives
 * configure a non-null value to read.
 */
package com.dralelia.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.smoothie.lite.R;

@SuppressLint("ValidFragment")
public class TextInputDialog extends AppDialogFragment {

    private static final String className = TextInputDialog.class.getName();
    EditText input;
    DialogInterface.OnClickListener listener;

    private String argumentKey = "text";

    @Override
    public String getDialogTag() {
        return className;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.insert_text);
    }

    public TextInputDialog() {
        setInputText("");
    }

    public TextInputDialog(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        setInputText("");
    }

    @Override
    public void configure(AlertDialog.Builder builder) {
        builder.setIcon(null);

        // A new EditText is made each time the dialog is built, so input and getInput refer to the
        // latest one.
        input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        input.setLayoutParams(lp);
        input.setHint("Your text goes here");
        // Prefills only text that is not empty; otherwise the hint stays visible.
        if (this.getArguments().getString(this.argumentKey).length() > 0) {
            input.setText(this.getArguments().getString(this.argumentKey));
        }
        builder.setView(input);
        builder.setPositiveButton("OK", new TextInputClickListener(this));
    }

    public void setInputText(String text) {
        // Updates the existing bundle in place, since setArguments is not allowed once the
        // fragment is attached. A new bundle is created only on the first call.
        if (getArguments() != null) {
            getArguments().putString(this.argumentKey, text);
        } else {
            Bundle args = new Bundle();
            args.putString(this.argumentKey, text);
            this.setArguments(args);
        }
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public EditText getInput() {
        return this.input;
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }

}
