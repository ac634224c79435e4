package com.dralelia.dialogs;

import android.content.DialogInterface;

class ShareOkListener implements DialogInterface.OnClickListener{
	
	final ShareOptionsDialog owner;
	
	ShareOkListener(ShareOptionsDialog owner){
		this.owner=owner;		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The host activity must implement ShareOptionListener. The chosen share position is passed as
		// the value.
		ShareOptionListener listener= (ShareOptionListener) owner.getActivity();
		listener.onShareOptionChosen(owner.selectedIndex);
		owner.dismiss();
	}

}
