/*
 * Edits three per-channel values (red, green, blue) through one seek bar, with a channel index
 * picking which value the bar shows and writes. onIndexSelected, from IndexListener, switches the
 * label and bar position, and onProgressChanged turns the bar position, with the panel's min and
 * max, into the selected value and queues the attached filter on the activity's surface view.
 * attach and detach both return to channel 0, and detach also zeroes all three values.
 */
package com.dralelia.adjust.ui;

import android.widget.SeekBar;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

public class ChannelSlider extends SliderPanel implements IndexListener {
	
	private double blue;
	private double green;
	private double red;
	private static final String TAG = ChannelSlider.class.getName();
	/**
	 * Selected channel: 0 red, 1 green, 2 blue. Any other index, such as the 3 that CurvesOptions
	 * sends for its rgb toggle, leaves label, bar and values untouched, though onProgressChanged
	 * still queues the filter.
	 */
	private int channel = 0;
	
	
	public ChannelSlider(Double minValue, Double maxValue, Double currentValue, String label) {
		super(minValue, maxValue, currentValue, label);
		// Resets all three channels to 0 and selects red.
		resetChannels();
	}

	@Override
	public void onIndexSelected(int index) {
		this.channel = index;
		if(channel == 0){
			setLabel(this.getActivity().getResources().getString(R.string.red));
			getSeekBar().setProgress(ImageUtils.toPercent(getMinValue(),getMaxValue(),getRed()));
		}
		if(channel == 1){
			setLabel(this.getActivity().getResources().getString(R.string.green));
			getSeekBar().setProgress(ImageUtils.toPercent(getMinValue(),getMaxValue(),getGreen()));
		}
		if(channel == 2){
			setLabel(this.getActivity().getResources().getString(R.string.blue));
			getSeekBar().setProgress(ImageUtils.toPercent(getMinValue(),getMaxValue(),getBlue()));
		}
		
	}
	
	@Override
	public void attach(EditorActivity editor, BaseFilter filter) {
		channel =  0;
		super.attach(editor, filter);
		getSeekBar().setProgress(ImageUtils.toPercent(getMinValue(),getMaxValue(),getRed()));
	}

	public void resetChannels(){
		this.red = 0;
		this.blue = 0;
		this.green = 0;
		this.channel = 0;
	}

	public void setRed(double red) {
		this.red = red;
	}

	public Double getRed() {
		return red;
	}

	public void setBlue(double blue) {
		this.blue = blue;
	}

	public Double getBlue() {
		return blue;
	}

	public void setGreen(double green) {
		this.green = green;
	}

	public Double getGreen() {
		return green;
	}

	@Override
	public void detach() {
		resetChannels();
		super.detach();
	}

	@Override
	public ColorTool copy() {
		// The new slider starts on channel 0 because the constructor resets it; the selected
		// channel is not carried over, only range, label and the three values.
		ChannelSlider slider = new ChannelSlider(this.getMinValue(), this.getMaxValue(), this.getCurrentValue(), this.getLabel());
		slider.setBlue(this.getBlue());
		slider.setGreen(this.getGreen());
		slider.setRed(this.getRed());
		return slider;
	}
	


	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean byUser) {
		// For progress 40 and label Red this shows 40% Red; the label is whichever one setLabel
		// last set.
		getValueText().setText(progress + "%" + " " + getLabel());
		if(channel == 0){
			setRed(ImageUtils.lerp(getMinValue(),getMaxValue(),progress));
		}
		if(channel == 1){	
			setGreen(ImageUtils.lerp(getMinValue(),getMaxValue(),progress));
		}
		if(channel == 2){
			setBlue(ImageUtils.lerp(getMinValue(),getMaxValue(),progress));
		}
		getActivity().surfaceView.queueFilter(getFilter());

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		
	}

	
	
	

}
