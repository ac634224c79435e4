/*
 * Single-method callback interface whose onDismissed takes no arguments and returns nothing.
 */
package com.dralelia.hints;

public interface HintDismissListener {
	
	void onDismissed();
}
