/*
 * A slider that previews its filter while it is dragged. Starting a drag disables surface gestures
 * and queues a FilterCommand on the surface's command list. Each progress change maps the percent
 * into the minimum-to-maximum range through ImageUtils.lerp. Stopping the drag draws the filter
 * once and removes the command.
 */
package com.dralelia.adjust.ui;

import android.widget.SeekBar;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.ImageUtils;
import com.dralelia.surface.FilterCommand;

public class PercentSliderDecorator extends SliderPanel {


    private transient FilterCommand previewCommand;
    private boolean showPercent = false;

    public PercentSliderDecorator(double min, double max, double value, String label, boolean showPercent) {
        this(Double.valueOf(min), Double.valueOf(max), Double.valueOf(value), label);
        this.showPercent = showPercent;
    }

    public PercentSliderDecorator(Double min, Double max, Double value, String label) {
        super(min, max, value, label);
    }

    /**
     * Ends the preview by dropping the slider command from the queue.
     */
    private void endPreview() {
        if (getActivity() != null) {
            getActivity().surfaceView.setTouchDown(false);
            getActivity().surfaceView.getCommandList().remove(previewCommand);
        }
    }

    @Override
    public void attach(EditorActivity activity, BaseFilter filter) {
        super.attach(activity, filter);
        // One command is made per attach, tied to this activity's surface and the given filter.
        previewCommand = new FilterCommand(activity, activity.surfaceView);
        previewCommand.setFilter(filter);
    }

    @Override
    public void detach() {
        super.detach();
        // Removing the command here means a detach in the middle of a drag leaves no preview
        // queued.
        endPreview();
        previewCommand = null;
    }

    @Override
    public ColorTool copy() {
        // The four-argument constructor is used, so showPercent stays false in the copy.
        return new PercentSliderDecorator(getMinValue(), getMaxValue(), getCurrentValue(), getLabel());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        getValueText().setText(progress + "% " + this.getLabel());
        this.setCurrentValue(ImageUtils.lerp(getMinValue(), getMaxValue(), progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        getActivity().surfaceView.setGesturesEnabled(false);
        getActivity().surfaceView.getCommandList().add(previewCommand);
        getActivity().surfaceView.setTouchDown(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        getActivity().surfaceView.setGesturesEnabled(true);
        // The final draw comes before endPreview removes the queued command and releases the
        // touch.
        getActivity().surfaceView.drawFilterNow(this.getFilter());
        endPreview();
    }
}
