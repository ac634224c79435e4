package com.dralelia.dialogs;

/**
 * Callback for an opacity value change.
 */
public interface OpacityListener {
    public void onOpacityChanged(int opacity);
}
