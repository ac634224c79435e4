/*
 * Single-choice list of paint mode labels taken from PaintMode, starting with the first entry
 * checked. A touch outside cancels it, and it is dismissed whenever the fragment pauses.
 */
package com.dralelia.dialogs;

import android.annotation.SuppressLint;

import com.dralelia.ActionState;
import com.dralelia.EditorActivity;
import com.dralelia.surface.PaintMode;
import com.smoothie.lite.R;

@SuppressLint("ValidFragment")
public class PaintModeDialog extends ListDialog {

    public PaintModeDialog(EditorActivity activity) {
        super(activity.getResources().getString(R.string.paint_mode), PaintMode.getLabels(activity
                .getApplicationContext()), DialogMode.single, 0);
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Builds the same dialog as the one-argument constructor.
     */
    public PaintModeDialog(EditorActivity activity, ActionState actionState) {
        this(activity);
        // todo: this is ignored
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }

}
