/*
 * Stores a picked color as the duotone tool's colorOne, then refreshes its panels and preview.
 */
package com.dralelia.adjust.ui;

class ColorOneListener implements net.margaritov.preference.colorpicker.e
{
	final DuotoneTool owner;

	ColorOneListener(DuotoneTool owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void a(int color)
	{
		owner.colorOne = color;
		owner.updateColors();
	}
}
