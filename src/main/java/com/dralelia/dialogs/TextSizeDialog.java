/*
 * Lets the user pick a text size with a NumberPicker limited to 15 through 150, starting from the
 * value setSize stored in the arguments under "size". configure inflates the layout and wires OK
 * to an ApplyClickListener that receives this dialog, which holds picker and the ScaleListener
 * passed to the constructor. The dialog dismisses itself whenever it pauses.
 */
package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.smoothie.lite.R;

public class TextSizeDialog extends AppDialogFragment {
	
	private static final String TAG=TextSizeDialog.class.getName();
	
	NumberPicker picker; 
	ScaleListener listener;
	private final String sizeKey="size";
	
	/**
	 * Android recreates fragments through a public no-argument constructor; an instance made that
	 * way has a null listener.
	 */
	public TextSizeDialog(){
		
	}
	
	public TextSizeDialog(ScaleListener listener){
		this.listener=listener;
	}
	
	@Override
	public String getDialogTag() {
		return TAG;
	}

	@Override
	public String getTitle(Context ctx) {
		return ctx.getResources().getString(R.string.font_size);
	}

	/**
	 * Must run before configure, which reads the size back from the arguments; calling it again
	 * overwrites the stored value.
	 */
	public void setSize(int size){
		if(this.getArguments()==null){
			Bundle arguments= new Bundle();
			arguments.putInt(sizeKey, size);
			this.setArguments(arguments);
		}
		else
			this.getArguments().putInt(sizeKey, size);
	} 
	
	
	@Override
	public void configure(AlertDialog.Builder builder) {		
		final View view= getInflater().inflate(R.layout.text_size_dialog, null);
		picker= (NumberPicker) view.findViewById(R.id.text_size_picker);
		picker.setMaxValue(150);
		picker.setMinValue(15);		
		picker.setValue( this.getArguments().getInt(sizeKey)) ;
		builder.setView(view);
		builder.setPositiveButton("OK", new ApplyClickListener(this));		
	}
	
	@Override
	public void onPause() {
		this.dismiss();
		super.onPause();
	}
}
