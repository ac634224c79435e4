/*
 * Lists the three editing modes with their label resources, in one order shared by ordinal lookup
 * and the label array.
 */
package com.dralelia.surface;

import android.content.Context;

import com.smoothie.lite.R;

public enum PaintMode {
    paint(R.string.paintMode),
    erase(R.string.erase),
    move(R.string.move);
    
    private int labelResId;
    
    PaintMode(int labelResId) {
        this.labelResId = labelResId;
    }
    
    /**
     * An ordinal outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public static PaintMode fromOrdinal(int ordinal) {
        return PaintMode.values()[ordinal];
    }
    
    /**
     * Label i belongs to the mode with ordinal i, so a picked index maps back through fromOrdinal.
     */
    public static CharSequence[] getLabels(Context context) {
        PaintMode[] paintModes = PaintMode.values();
        CharSequence[] labels = new CharSequence[paintModes.length];
        for (int i = 0; i < paintModes.length; i++) {
            labels[i] = (context.getResources().getString(paintModes[i].getLabelResId()));
        }
        return labels;
    }
    
    /**
     * @return the string resource id of this mode's label
     */
    public int getLabelResId() {
        return labelResId;
    }
    
}
