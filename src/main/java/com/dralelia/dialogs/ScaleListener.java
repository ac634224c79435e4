/*
 * Receives a new scale; ApplyClickListener passes it the picker's value.
 */
package com.dralelia.dialogs;

public interface ScaleListener {
    public void onScaleChanged(float scale);
}
