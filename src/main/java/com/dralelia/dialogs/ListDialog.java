/*
 * Shows a titled list of labels and reports the tapped index to an optional ListSelectionListener.
 * The mode chooses between a single-choice list, with selectedIndex checked at first, and a plain
 * list of items. Taps go to ListClickListener, which updates selectedIndex before it notifies the
 * listener.
 */
package com.dralelia.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dralelia.EditorActivity;

@SuppressLint("ValidFragment")
public class ListDialog extends AppDialogFragment {

    protected static final String className = ListDialog.class.getName();
    private String title;

    /**
     * Package-visible so ListClickListener can read it. It may stay null, in which case a tap only
     * records the index and closes the dialog.
     */
    ListSelectionListener listener;
    int selectedIndex;

    private CharSequence[] items;
    private DialogMode mode;
    private DialogInterface.OnClickListener clickListener = new ListClickListener(this);

    public ListDialog() {

    }

    public ListDialog(EditorActivity activity, String title, int itemsId, DialogMode mode) {
        this.title = title;
        this.items = activity.getResources().getStringArray(itemsId);
        this.mode = mode;
        // The resource-array constructor always starts with the first item selected.
        this.selectedIndex = 0;
    }

    public ListDialog(String title, CharSequence[] labels, DialogMode mode, int initiallySelected) {
        this.title = title;
        this.selectedIndex = initiallySelected;
        this.mode = mode;
        this.items = labels;

    }

    @Override
    public String getDialogTag() {
        return className;
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public void configure(AlertDialog.Builder builder) {
        // Clears the title that createDialog set, so the list is shown without a title.
        builder.setTitle(null);
        switch (mode) {
            case single:
                builder.setSingleChoiceItems(this.items, selectedIndex, this.clickListener);
                break;
            // multiple has no case of its own and gets the same plain list as normal.
            case multiple:
            case normal:
            default:
                builder.setItems(this.items, this.clickListener);
                break;
        }
    }

    public void setListener(ListSelectionListener listener) {
        this.listener = listener;
    }

}
