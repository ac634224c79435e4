/*
 * Receives new marker opacity and radius values as ints.
 */
package com.dralelia;

public interface StepListener {
	
	void onMarkerOpacityChanged(int opacity);
	void onMarkerRadiusChanged(int radius);

}
