/*
 * Shows a non-cancelable, indeterminate spinner dialog whose message is kept in the fragment's
 * arguments under "desc_key", so text set before the dialog exists is applied when onCreateDialog
 * builds it. Callers get an instance through findOrCreate or obtainRetained, which reuse a
 * fragment already registered under the tag, then set the text with setDescription and call
 * showDialog. onPause dismisses the dialog unless the "retain instance" flag stored by
 * obtainRetained is true, and a missing flag counts as true.
 */
package com.dralelia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends DialogFragment {
	private transient ProgressDialog progressDialog;	
	private static final String TAG= ProgressDialogFragment.class.getName();
	
	public static ProgressDialogFragment getInstance(Activity parent){
		return ProgressDialogFragment.findOrCreate(parent, TAG);
	}

	/**
	 * Returns the fragment the activity's fragment manager already holds under tag, or a new one
	 * that is not yet attached and has no arguments.
	 */
	public static ProgressDialogFragment findOrCreate(Activity parent, String tag){
		ProgressDialogFragment instance=(ProgressDialogFragment) parent.getFragmentManager().findFragmentByTag(tag);
		if(instance==null)
			instance= new ProgressDialogFragment();
		return instance;
	}
	
	/**
	 * Adds the flag to any existing arguments, since a fragment found already registered may not
	 * be given new ones. onPause reads the flag stored here.
	 */
	public static ProgressDialogFragment obtainRetained(Activity parent, String tag, boolean isRetained){
		ProgressDialogFragment instance= findOrCreate(parent, tag);
		instance.setRetainInstance(isRetained);
		if(instance.getArguments()==null)
			instance.setArguments(new Bundle());
		instance.getArguments().putBoolean("retain instance", isRetained);
		
		return instance;
	}
	
	/**
	 * Always stores the text in the arguments so a later onCreateDialog picks it up; if the dialog
	 * already exists, its visible message changes at once as well.
	 */
	public void setDescription(String description){
		if(progressDialog!=null){
			progressDialog.setMessage(description);
			getArguments().putString("desc_key", description);
		}
		else{
						
			if(getArguments()==null)
				this.setArguments(new Bundle());
			
			getArguments().putString("desc_key", description);
		}
	}
	
	public void showDialog(Activity parent){
		show(parent.getFragmentManager(), TAG);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
  
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		progressDialog= new ProgressDialog(getActivity(), this.getTheme());	
	
		progressDialog.setIndeterminate(true);
		// Set on the fragment rather than the ProgressDialog, so back presses do not close the
		// dialog.
		this.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage( this.getArguments().getString("desc_key"));
		
		
		return progressDialog;
	}

	@Override
	public void onPause() {
		if(!getArguments().getBoolean("retain instance", true)){
			this.dismiss();
		}
	
		super.onPause();
	}	
}
