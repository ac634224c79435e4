package com.dralelia.dialogs;

import android.content.DialogInterface;

class SaveNoListener implements DialogInterface.OnClickListener{
	final SaveDialog owner;
	
	SaveNoListener(SaveDialog owner) {
		this.owner=owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismisses first, then asks the activity to save and exit.
		owner.dismiss();
		owner.getUiListener().onSaveAndExit();
	}	
}
