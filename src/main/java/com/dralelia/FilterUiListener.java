package com.dralelia;

/**
 * Callbacks for a filter UI being shown, hidden or reset.
 */
public interface FilterUiListener{
    public void onShow();
    public void onHide();
    public void onReset();
}
