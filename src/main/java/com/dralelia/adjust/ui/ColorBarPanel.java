/*
 * Drives a red/green/blue button bar, plus an optional spinner, and reports a selected channel
 * index to an IndexListener. attach chooses the top or bottom bar layout from topBar, inflates it
 * on first use, wires the buttons and fills the spinner from the color_options array. onToggleOn
 * keeps the buttons exclusive and forwards 0, 1 or 2, while spinner selections forward their
 * position. detach, which pause and destroy also call, removes the listeners and hides the bar and
 * spinner.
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

public class ColorBarPanel extends ColorTool implements
		AdapterView.OnItemSelectedListener, ToggleListener {
	/**
	 * Selects both the layout ids and the padding edge; copy keeps it along with the listener.
	 */
	private boolean topBar;
	/**
	 * Transient view references, looked up again on every attach.
	 */
	private transient ToogleButton redButton, greenButton, blueButton;
	private transient View colorBar;
	private transient IndexListener listener;
	private transient Spinner spinner;

	public ColorBarPanel(IndexListener listener, boolean topBar) {
		this.listener = listener;
		this.topBar = topBar;
	}

	@Override
	public Padding createLayoutParams(EditorActivity activity) {
		// Outside portrait the bar gets ColorTool's default padding. In portrait the bar height
		// goes in the second Padding argument for a top bar and in the first for a bottom bar.
		if (!activity.isPortrait()) {

			return super.createLayoutParams(activity);
		}

		if (topBar) {
			return new Padding(
					0,
					activity.getResources().getDimension(
							R.dimen.color_adjust_bar_height), 0, 0);
		} else {
			return new Padding(activity.getResources().getDimension(
					R.dimen.color_adjust_bar_height), 0, 0, 0);
		}
	}

	@Override
	public void attach(EditorActivity act, BaseFilter filt) {

		if (topBar) {
			// A ViewStub is replaced by its inflated layout, so it is found only on the first
			// attach; later attaches look the bar up by its own id.
			ViewStub stub = (ViewStub) act
					.findViewById(R.id.color_adjust_bar_stub);
			if (stub != null) {
				colorBar = stub.inflate();
			} else {
				colorBar = act
						.findViewById(R.id.color_adjust_bar);
			}

			redButton = (ToogleButton) act.findViewById(R.id.red_button);
			greenButton = (ToogleButton) act.findViewById(R.id.green_button);
			blueButton = (ToogleButton) act.findViewById(R.id.blue_button);
		} else {

			ViewStub stub = (ViewStub) act
					.findViewById(R.id.bottom_color_bar_stub);
			if (stub != null) {
				colorBar = stub.inflate();
			} else {
				colorBar = act
						.findViewById(R.id.bottom_color_adjust_bar);
			}

			redButton = (ToogleButton) act.findViewById(R.id.bottom_red_button);
			greenButton = (ToogleButton) act
					.findViewById(R.id.bottom_green_button);
			blueButton = (ToogleButton) act
					.findViewById(R.id.bottom_blue_button);
		}

		// In portrait red starts selected and the others cleared, matching the index 0 that
		// onToggleOn reports for red.
		if (act.isPortrait()) {
			this.redButton.setToggeled(true);
			this.greenButton.setToggeled(false);
			this.blueButton.setToggeled(false);
		}

		if (colorBar != null) {
			colorBar.setVisibility(View.VISIBLE);
			redButton.setToogleListener(this);
			blueButton.setToogleListener(this);
			greenButton.setToogleListener(this);
		}

		// The spinner position goes unchanged to the same listener, so its entries share the 0, 1,
		// 2 index space of the buttons.
		spinner = (Spinner) act.findViewById(R.id.spinner_filter);
		if (spinner != null) {
			String[] colorList = act.getResources().getStringArray(
					R.array.color_options);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(act,
					android.R.layout.simple_spinner_dropdown_item, colorList);
			spinner.setAdapter(adapter);
			spinner.setVisibility(View.VISIBLE);
			spinner.setOnItemSelectedListener(this);
		}
	}

	@Override
	public boolean onToggleOn(View caller) {
		// Clears the two buttons that were not pressed so at most one stays on; pressing green
		// turns red and blue off and reports index 1.
		if (caller != redButton) {
			this.redButton.setToggeled(false);
		}
		if (caller != greenButton) {
			this.greenButton.setToggeled(false);
		}
		if (caller != blueButton) {
			this.blueButton.setToggeled(false);
		}

		if (caller == redButton)
			listener.onIndexSelected(0);
		if (caller == greenButton)
			listener.onIndexSelected(1);
		if (caller == blueButton)
			listener.onIndexSelected(2);

		return false;
	}

	@Override
	public boolean onToggleOff(View caller) {
		return true;
	}

	@Override
	public void detach() {
		// Each view is null-checked so detach can run before any attach, for example when pause
		// arrives first.
		if (redButton != null) {
			redButton.setToogleListener(null);
		}
		if (greenButton != null) {
			greenButton.setToogleListener(null);
		}
		if (blueButton != null) {
			blueButton.setToogleListener(null);
		}
		if (colorBar != null) {
			colorBar.setVisibility(View.GONE);
		}

		if (spinner != null) {
			spinner.setVisibility(View.GONE);
			spinner.setOnItemSelectedListener(null);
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
		// The copy shares this listener and must be attached to obtain its own views.
		return new ColorBarPanel(listener, topBar);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Position 2, for example, selects the same index as the blue button.
		listener.onIndexSelected(position);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
