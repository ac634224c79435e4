/*
 * Callback for a chosen index; ColorBarPanel calls it and TonePanel implements it.
 */
package com.dralelia.adjust.ui;

public interface IndexListener {
	public void onIndexSelected(int index);
}
