/*
 * Shows the share options as a single-choice list with an OK button. The dialog is itself the
 * list's click listener and records each tapped row in selectedIndex, which ShareOkListener reads
 * when OK is pressed.
 */
package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.smoothie.lite.R;

public class ShareOptionsDialog extends AppDialogFragment implements DialogInterface.OnClickListener{
	
	private static final String TAG= ShareOptionsDialog.class.getName();
	/**
	 * Starts at 0 to match the row preselected in configure, so pressing OK without a tap reports
	 * the first option.
	 */
	int selectedIndex=0;
	
	@Override
	public String getDialogTag() {
		return TAG;
	}

	@Override
	public String getTitle(final Context ctx) {
	    return ctx.getResources().getString(R.string.share_options);
	}
	
	@Override
	public void configure(AlertDialog.Builder builder) {
		
		builder.setSingleChoiceItems(R.array.share_options, 0, this);
		builder.setIcon(0);
		builder.setPositiveButton("OK", new ShareOkListener(this));
	}
	
	@Override
	public int getIconResId()
	{
		return android.R.drawable.ic_menu_share;		
	}

	@Override
	public void onClick(DialogInterface iface, int position) {
		selectedIndex= position;
	}
}
