/*
 * Shows the font list from FontListAdapter in a dialog. When a row is tapped, it sends the chosen
 * typeface and its list index to the TypefaceListener passed to the constructor. A touch outside
 * cancels the dialog, and it is dismissed whenever the fragment pauses.
 */
package com.dralelia.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dralelia.EditorActivity;
import com.dralelia.adjust.ui.TypefaceListener;

@SuppressLint("ValidFragment")
public class FontPickerDialog extends AppDialogFragment implements DialogInterface.OnClickListener {

    private static final String className = FontPickerDialog.class.getName();

    private FontListAdapter adapter;
    private TypefaceListener fontListener;

    @Override
    public String getDialogTag() {
        return className;
    }

    @Override
    public String getTitle(Context context) {
        return "Choose font";
    }

    // constructor, dependency injection of the typeface listener!
    public FontPickerDialog(TypefaceListener fontListener, EditorActivity activity) {
        this.fontListener = fontListener;
        this.adapter = new FontListAdapter(activity);

    }

    @Override
    public void configure(AlertDialog.Builder builder) {
        builder.setAdapter(adapter, this);
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Drops both references. configure and onClick need them, so call this only when the dialog
     * will not be built or clicked again.
     */
    public void clear() {
        this.adapter = null;
        this.fontListener = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int idx) {
        // idx is the tapped row's position, which also indexes the adapter's font array.
        fontListener.onTypefaceChanged(adapter.getTypeface(idx), idx);
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }

}
