/*
 * Adjusts a pair of tone values, minimal and maximal, with one seek bar. As an IndexListener it
 * switches which tone the bar edits, index 0 for minimal and 1 for maximal, relabelling the bar
 * and repositioning it from the stored tone. Every progress change updates the active tone through
 * ImageUtils.lerp and queues the filter. attach starts on the minimal tone, and detach resets both
 * tones to the default.
 */
package com.dralelia.adjust.ui;

import android.widget.SeekBar;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

public class TonePanel extends PercentSliderDecorator implements
		IndexListener {

	private final static String TAG = TonePanel.class.getName();

	private Double minimalTone, maximalTone;

	public TonePanel(Double min, Double max, Double def, String label) {
		super(min, max, def, label);
		resetTones();
	}

	/**
	 * Active tone. Any index other than 0 or 1, such as 2 from a blue button, leaves both tones
	 * unchanged on progress.
	 */
	private int mode = 0;

	void resetTones() {
		
		minimalTone = this.getDefaultValue();
		maximalTone = this.getDefaultValue();
	}

	@Override
	public void onIndexSelected(int index) {
		mode = index;

		// Uses getActivity and getSeekBar, so it needs a prior attach.
		if (index == 0) {
			this.setLabel(this.getActivity().getResources()
					.getString(R.string.minimal_tones));
			this.getSeekBar().setProgress(
					ImageUtils.toPercent(this.getMinValue(), this.getMaxValue(),
							this.minimalTone));
		}

		if (index == 1) {
			this.setLabel(this.getActivity().getResources()
					.getString(R.string.maximal_tones));
			this.getSeekBar().setProgress(
					ImageUtils.toPercent(this.getMinValue(), this.getMaxValue(),
							this.maximalTone));
		}
	}

	@Override
	public void attach(EditorActivity act, BaseFilter filt) {
		// Set before super.attach, so a progress change during attach goes to the minimal tone;
		// the filter is queued afterwards so the image reflects the tones.
		mode = 0;
		super.attach(act, filt);
		act.surfaceView.queueFilter(filt);
	}

	public void setMinimalTone(Double minimalTone) {
		this.minimalTone = minimalTone;
	}

	public Double getMinimalTone() {
		return minimalTone;
	}

	public void setMaximalTone(Double maximalTone) {
		this.maximalTone = maximalTone;
	}

	public Double getMaximalTone() {
		return maximalTone;
	}

	@Override
	public void detach() {
		// Tones are reset before the inherited detach runs its own cleanup.
		resetTones();
		super.detach();
	}

	@Override
	public ColorTool copy() {
		// The constructor sets both tones to the passed current value; the setters then restore
		// this panel's tones.
		TonePanel copy = new TonePanel(getMinValue(), getMaxValue(),
				getCurrentValue(), getLabel());
		copy.setMinimalTone(getMinimalTone());
		copy.setMaximalTone(getMaximalTone());
		return copy;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
		getValueText().setText("" + progress + "% " + this.getLabel());
		// Progress 25 in mode 1, for example, sets maximalTone to lerp(min, max, 25) and shows
		// "25% " plus the label. The filter is queued even when mode matches neither branch.
		if (mode == 0)
			this.minimalTone = ImageUtils.lerp(getMinValue(), getMaxValue(),
					progress);
		if (mode == 1)
			this.maximalTone = ImageUtils.lerp(getMinValue(), getMaxValue(),
					progress);
		getActivity().surfaceView.queueFilter(getFilter());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		
	}
}
