/*
 * Base for panels that adjust one numeric value through the shared seek bar panel. attach looks up
 * the shared views, positions the bar from currentValue with ImageUtils.toPercent and shows the
 * panel. Subclasses receive the seek bar callbacks, turn progress back into a value and queue the
 * filter through the getters. detach, also run by pause and destroy, turns redrawing on, hides the
 * panel, unregisters the seek listener and resets currentValue to the default.
 */
package com.dralelia.adjust.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

public abstract class SliderPanel extends ColorTool implements
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Bounds, default and current value as passed in; the bar shows currentValue on attach.
	 */
	private Double currentValue;
	private Double maxValue;
	private Double minValue;
	private Double defaultValue;
	private String label;
	transient private SeekBar seekBar;
	transient private TextView valueText;
	transient private RelativeLayout panelLayout;
	transient private BaseFilter filter;
	protected static final String TAG = SliderPanel.class.getName();
	transient private EditorActivity activity;

	public SliderPanel(Double min, Double max, Double def, String label) {
		this.currentValue = def;
		this.maxValue = max;
		this.minValue = min;
		this.label = label;
		this.defaultValue = def;
	}

	private void updateValueText() {
		// The text is progress, a percent sign and the label, for example "40% Brightness".
		// valueText and seekBar are null until attach.
		valueText.setText("" + this.seekBar.getProgress() + "% " + this.getLabel());
	}

	@Override
	public Padding createLayoutParams(EditorActivity activity) {
		return new Padding(activity.getResources().getDimension(
				R.dimen.configurable_panel_height), 0, 0, 0);
	}

	@Override
	public void attach(EditorActivity act, BaseFilter filt) {
		this.activity = act;
		this.filter = filt;
		this.valueText = (TextView) act.findViewById(R.id.property_name);
		this.seekBar = (SeekBar) act.findViewById(R.id.propertySeekBar);
		this.panelLayout = (RelativeLayout) act
				.findViewById(R.id.configurablePanel);
		// The listener is installed before setProgress, so a progress change here already reaches
		// the subclass's onProgressChanged.
		this.seekBar.setOnSeekBarChangeListener(this);
		this.seekBar.setProgress(ImageUtils.toPercent(
				minValue,
				maxValue,
				this.currentValue));
		valueText
				.setText("" + seekBar.getProgress() + "% " + this.getLabel());
		panelLayout.setVisibility(View.VISIBLE);
	}

	public void setLabel(String label) {
		// Requires a prior attach, because the text refresh dereferences the views.
		this.label = label;
		updateValueText();
	}

	public void setCurrentValue(Double currentValue) {
		this.currentValue = currentValue;
	}

	public Double getCurrentValue() {
		return currentValue;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public void detach() {
		if (activity != null) {
			// Turns surface redrawing back on before the panel is hidden.
			activity.surfaceView.setRedrawing(true);
		}
		if (panelLayout != null) {
			panelLayout.setVisibility(View.GONE);
		}
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(null);
		}
		// Restores the default, so a copy must be taken before detach to keep the adjusted value.
		this.setCurrentValue(defaultValue);
	}

	public Double getMinValue() {
		return minValue;
	}

	@Override
	public void pause() {
		detach();
	}

	@Override
	public void destroy() {
		detach();
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public Double getDefaultValue() {
		return defaultValue;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	public TextView getValueText() {
		return valueText;
	}

	public BaseFilter getFilter() {
		return filter;
	}

	public EditorActivity getActivity() {
		return activity;
	}
}
