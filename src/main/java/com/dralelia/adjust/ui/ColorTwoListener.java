/*
 * Stores a picked color as the duotone tool's colorTwo, then refreshes its panels and preview.
 */
package com.dralelia.adjust.ui;

class ColorTwoListener implements net.margaritov.preference.colorpicker.e
{
	final DuotoneTool owner;

	ColorTwoListener(DuotoneTool owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void a(int color)
	{
		owner.colorTwo = color;
		owner.updateColors();
	}
}
