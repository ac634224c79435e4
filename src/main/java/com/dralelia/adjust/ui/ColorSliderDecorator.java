/*
 * A PercentSliderDecorator whose lifecycle overrides only pass through to the parent. Its one
 * behaviour of its own is copy, which builds a ColorSliderDecorator from the current minimum,
 * maximum, value and label, so a copy starts at the slider's present value.
 */
package com.dralelia.adjust.ui;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;

public class ColorSliderDecorator extends PercentSliderDecorator {

    public ColorSliderDecorator(Double min, Double max, Double value, String label) {
        super(min, max, value, label);
    }

    @Override
    public void attach(EditorActivity activity, BaseFilter filter) {
        super.attach(activity, filter);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public ColorTool copy() {
        return new ColorSliderDecorator(this.getMinValue(), this.getMaxValue(), this.getCurrentValue(), this.getLabel());
    }
}
