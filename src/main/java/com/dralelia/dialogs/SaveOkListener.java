/*
 * Handles the save dialog's OK button by telling the host activity to exit without saving, then
 * dismissing the dialog.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class SaveOkListener implements DialogInterface.OnClickListener{
	final SaveDialog owner;
	
	SaveOkListener(SaveDialog owner) {
		this.owner=owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.getUiListener().onExitWithoutSaving();
		owner.dismiss();
	}
	
}
