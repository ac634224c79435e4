package com.dralelia.adjust.ui;

/**
 * Color callback for the first color of ShaderPanel.
 */
class ColorOneListener2 implements net.margaritov.preference.colorpicker.e {
	final ShaderPanel owner;
	ColorOneListener2(ShaderPanel owner)
	{
		this.owner = owner;
	}
	@Override
	public void a(int color) {
		// Reads the color back from the dialog rather than the argument.
		owner.colorOne = owner.colorOneDialog.a();
		owner.colorOnePane.setBackgroundColor(owner.colorOne);
		owner.notifyFilter();
	}

}
