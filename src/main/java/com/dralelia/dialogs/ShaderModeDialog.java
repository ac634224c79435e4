/*
 * Lists shader modes for a single choice under a title from resources. It is set cancelable,
 * answers true to isCanceledOnTouchOutside and dismisses itself on every pause.
 */
package com.dralelia.dialogs;

import android.annotation.SuppressLint;

import com.dralelia.EditorActivity;
import com.smoothie.lite.R;

@SuppressLint("ValidFragment")
public class ShaderModeDialog extends ListDialog {
	
	public ShaderModeDialog(EditorActivity editor) {
		super(editor,
				editor.getResources().getString(R.string.shader_mode), 
				R.array.shader_modes,	
				DialogMode.single);
		setCancelable(true);		
	}

	@Override
	public boolean isCanceledOnTouchOutside() {
		return true;
	}
	
	@Override
	public void onPause() {
		this.dismiss();
		super.onPause();
	}
}
