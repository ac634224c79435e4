/*
 * Registered by ShaderPanel.attach on colorOneDialog. It stores colorOneDialog.a() in colorOne,
 * paints colorOnePane with it and queues the filter.
 */
package com.dralelia.adjust.ui;

class ShaderColorOneListener implements net.margaritov.preference.colorpicker.e {
	final ShaderPanel owner;
	ShaderColorOneListener(ShaderPanel owner)
	{
		this.owner = owner;
	}
	@Override
	public void a(int color) {
		owner.colorOne = owner.colorOneDialog.a();
		owner.colorOnePane.setBackgroundColor(owner.colorOne);
		owner.notifyFilter();
	}

}
