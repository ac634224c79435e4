package com.dralelia.dialogs;

import android.content.DialogInterface;

class SaveCancelListener implements DialogInterface.OnClickListener{
	final SaveDialog owner;
	
	SaveCancelListener(SaveDialog owner){
		this.owner=owner;
		
	}

	@Override
	public void onClick(DialogInterface iface, int position) {
		// Dismisses first, then tells the activity to keep editing.
		owner.dismiss();
		owner.getUiListener().onKeepEditing();
	}
}
