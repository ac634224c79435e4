package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.dralelia.FilterUiListener;
import com.smoothie.lite.R;

public class SaveDialog extends AppDialogFragment {
	
	private static final String TAG= SaveDialog.class.getName();
	
	/**
	 * The host activity must implement FilterUiListener, or every button click throws
	 * ClassCastException.
	 */
	final FilterUiListener getUiListener(){
		return (FilterUiListener)this.getActivity();
	}
	
	@Override
	public String getDialogTag() {
		return TAG;
	}

	@Override
	public String getTitle(final Context ctx) {
	    return null;
	}
	
	
	/**
	 * Icon and title are null so only the inflated layout shows. OK exits, NO saves then exits and
	 * CANCEL keeps editing, through the host activity.
	 */
	@Override
	public void configure(AlertDialog.Builder builder) {
		builder.setIcon(null);
		builder.setTitle(null);
		builder.setView(getInflater().inflate(R.layout.save_dialog, null));
		builder.setPositiveButton("OK", new SaveOkListener(this));	
		builder.setNegativeButton("NO", new SaveNoListener(this));	
		builder.setNeutralButton("CANCEL", new SaveCancelListener(this));
	}
}
