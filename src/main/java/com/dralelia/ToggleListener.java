package com.dralelia;

import android.view.View;

/**
 * Told by a ToogleButton before it changes state; returning true vetoes the change.
 */
public interface ToggleListener {

	/**
	 * Asked before turning on; false lets it happen.
	 */
	boolean onToggleOn(View view);

	/**
	 * Asked before turning off.
	 */
	boolean onToggleOff(View view);

}
