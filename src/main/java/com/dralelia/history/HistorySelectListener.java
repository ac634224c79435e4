/*
 * Callback that receives the index of a chosen history entry.
 */
package com.dralelia.history;

public interface HistorySelectListener {
	public void onItemSelected(int which);
}
