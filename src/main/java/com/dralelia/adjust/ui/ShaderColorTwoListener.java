/*
 * Registered by ShaderPanel.attach on colorTwoDialog. It stores colorTwoDialog.a() in colorTwo,
 * paints colorTwoPane with it and queues the filter.
 */
package com.dralelia.adjust.ui;

class ShaderColorTwoListener implements net.margaritov.preference.colorpicker.e {
	final ShaderPanel owner;
	ShaderColorTwoListener(ShaderPanel owner){
		this.owner = owner;
	}

	@Override
	public void a(int color) {
		owner.colorTwo = owner.colorTwoDialog.a();
		owner.colorTwoPane.setBackgroundColor(owner.colorTwo);
		owner.notifyFilter();
	}
}
