/*
 * Callbacks for an integer index that changed or was selected.
 */
package com.dralelia;

public interface IntListener {

    void onIndexChanged(int selectedIndex );

    void onIndexSelected(int selectedIndex);
}
