/*
 * Slider panel that applies its value only when a drag ends. onStopTrackingTouch rewrites the
 * percent label, converts the final progress with ImageUtils.lerp between the min and max bounds,
 * stores the result as the current value and queues the filter.
 */
package com.dralelia.adjust.ui;

import android.widget.SeekBar;

import com.dralelia.image.ImageUtils;

public class ChannelPanel extends SliderPanel {

	public ChannelPanel(Double min, Double max, Double def, String label) {
		super(min, max, def, label);
	}

	@Override
	public ColorTool copy() {
		return new ChannelPanel(getMinValue(), getMaxValue(),
				getCurrentValue(), getLabel());
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		getValueText().setText("" + seek.getProgress() + "% " + this.getLabel());
		setCurrentValue(ImageUtils.lerp(getMinValue(), getMaxValue(),
				seek.getProgress()));
		getActivity().surfaceView.queueFilter(getFilter());
	}
}
