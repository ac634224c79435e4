/*
 * Shows the curves option controls and turns the user's channel choice into an index for an
 * IndexListener. Four toggle buttons behave as a radio group: switching one on switches the other
 * three off and reports 0 (red), 1 (green), 2 (blue) or 3 (rgb). A spinner, when the layout has
 * one, reports its selected position instead. attach finds or inflates the views and hooks both
 * inputs; detach hides them and unhooks the listeners, and pause and destroy simply detach.
 */
package com.dralelia.adjust.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dralelia.EditorActivity;
import com.dralelia.ToggleListener;
import com.dralelia.ToogleButton;
import com.dralelia.filter.BaseFilter;
import com.smoothie.lite.R;

public class CurvesOptions extends ColorTool implements
		AdapterView.OnItemSelectedListener, ToggleListener {

	private transient View optionsView;
	private transient ToogleButton redToggle;
	private transient ToogleButton greenToggle;
	private transient ToogleButton blueToggle;
	private transient ToogleButton rgbToggle;

	@Override
	public Padding createLayoutParams(EditorActivity editor) {
		// In portrait the Padding gets the colour adjust bar height as its second value and zero
		// for the other three; landscape uses the base class padding.
		if (editor.isPortrait()) {
			return new Padding(
					0,
					editor.getResources().getDimension(R.dimen.color_adjust_bar_height),
					0,0);
		} else {
			return super
					.createLayoutParams(editor);
		}
	}

	@Override
	public void attach(EditorActivity editor, BaseFilter filter) {
		ViewStub stub = (ViewStub) editor
				.findViewById(R.id.color_curves_options_stub);
		
		// A ViewStub leaves the hierarchy once inflated, so on later attaches the stub lookup
		// returns null and the already inflated options view is looked up by its own id.
		if (stub != null) {
			optionsView = stub.inflate();
		} else {
			optionsView = editor
					.findViewById(R.id.color_curves_options);
		}
		
		redToggle = (ToogleButton) editor.findViewById(R.id.red_curve_button);
		greenToggle = (ToogleButton) editor
				.findViewById(R.id.green_curve_button);
		blueToggle = (ToogleButton) editor.findViewById(R.id.blue_curve_button);
		rgbToggle = (ToogleButton) editor.findViewById(R.id.rgb_curve_button);
		// Portrait attaches start with red shown as selected; this only changes the buttons'
		// state, and no index is reported to the listener.
		if(editor.isPortrait()){
			redToggle.setToggeled(true);
			greenToggle.setToggeled(false);
			blueToggle.setToggeled(false);
			rgbToggle.setToggeled(false);
			
			
		}
		
		// Toggle listeners are set only when an options view was found.
		if (optionsView != null) {
			optionsView.setVisibility(View.VISIBLE);
			redToggle.setToogleListener(this);
			blueToggle.setToogleListener(this);
			greenToggle.setToogleListener(this);
			rgbToggle.setToogleListener(this);

		}
		filterSpinner = (Spinner) editor.findViewById(R.id.spinner_filter);
		if (filterSpinner != null) {
			String[] arraySpinner = editor.getResources().getStringArray(
					R.array.color_curves_options);

			// Spinner positions go straight to the listener as channel indices, so the order of
			// this string array decides which index each entry sends.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(editor,
					android.R.layout.simple_spinner_dropdown_item, arraySpinner);
			filterSpinner.setAdapter(adapter);
			filterSpinner.setVisibility(View.VISIBLE);
			filterSpinner.setOnItemSelectedListener(this);
		}

	}

	private transient Spinner filterSpinner;
	private transient IndexListener listener;

	public CurvesOptions(IndexListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onToggleOn(View view) {
		if (view != redToggle) {
			redToggle.setToggeled(false);
		}
		if (view != greenToggle) {
			greenToggle.setToggeled(false);
		}
		if (view != blueToggle) {
			blueToggle.setToggeled(false);
		}
		if (view != rgbToggle) {
			rgbToggle.setToggeled(false);
		}
		
		if(view == redToggle){
			listener.onIndexSelected(0);
		}
		if(view == greenToggle){
			listener.onIndexSelected(1);
		}
		if(view == blueToggle){
			listener.onIndexSelected(2);
		}
		
		if(view == rgbToggle){
			listener.onIndexSelected(3);
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView,
			View selectedItemView, int position, long id) {
		listener.onIndexSelected(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
	}

	@Override
	public boolean onToggleOff(View view) {
		return true;
	}

	@Override
	public void detach() {
		if (redToggle != null) {
			redToggle.setToogleListener(null);
		}
		if (greenToggle != null) {
			greenToggle.setToogleListener(null);
		}
		if (blueToggle != null) {
			blueToggle.setToogleListener(null);
		}
		if (rgbToggle != null) {
			rgbToggle.setToogleListener(null);
		}
		if (optionsView != null) {
			optionsView.setVisibility(View.GONE);
		}
		if (filterSpinner != null) {
			filterSpinner.setVisibility(View.GONE);
			filterSpinner.setOnItemSelectedListener(null);
		}
	}

	@Override
	public void pause() {
		detach();
	}

	@Override
	public void destroy() {
		detach();
	}

	@Override
	public ColorTool copy() {
		// The copy reports to the same listener.
		return new CurvesOptions(listener);
	}

}
