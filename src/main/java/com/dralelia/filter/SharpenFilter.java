/*
 * Sharpens the image with a 3x3 convolution RenderScript kernel whose strength comes from a 0 to
 * 100 slider. The RenderScriptFilter base creates the script once, and the allocations once per
 * release. runScript rebuilds the kernel from the current slider value on every run, then copies
 * the convolved pixels into the target bitmap.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.adjust.ui.SliderPanel;
import com.dralelia.filter.category.Category;
import com.dralelia.script.ConvolveScript;
import com.smoothie.lite.R;

public class SharpenFilter extends RenderScriptFilter {

	SliderPanel amount = new PercentSliderDecorator(0.0, 100.0, 50.0, "Sharpen");

	public SharpenFilter() {
		super(R.string.sharpen);
		addParam(amount);
	}

	@Override
	public ScriptC createScript(Context context, RenderScript renderScriptInstance, Bitmap bitmap) {
		return new ConvolveScript(renderScriptInstance, context.getResources(), R.raw.convolve);

	}

	@Override
	public void runScript(ScriptC script, Allocation inputAllocation, Allocation outputAllocation, Bitmap bitmap) {
		ConvolveScript convolve = (ConvolveScript) script;
		float coefficient = amount.getCurrentValue().floatValue() / 100.0f;
		// Neighbours weigh -c and the centre weighs 8c + 1, so the nine weights sum to 1 and flat
		// areas keep their value. The default 50 gives c = 0.5, neighbours -0.5 and centre 5. At 0
		// the kernel leaves pixels unchanged.
		convolve.setKernel(new float[] { -coefficient, -coefficient, -coefficient, -coefficient, 8.0f * coefficient + 1.0f, -coefficient, -coefficient, -coefficient, -coefficient });
		convolve.setWidth(bitmap.getWidth());
		convolve.setHeight(bitmap.getHeight());
		convolve.setInput(inputAllocation);
		convolve.bindInput(inputAllocation);
		convolve.apply(inputAllocation, outputAllocation);
		// The target bitmap must have the same size as the allocation for this copy to succeed.
		outputAllocation.copyTo(bitmap);
	}

	@Override
	public BaseFilter[] createVariants(int width, int height) {
		return new BaseFilter[] { new SharpenFilter() };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.correction };
	}

	@Override
	public BaseFilter copy() {
		SharpenFilter result = new SharpenFilter();
		result.amount = (SliderPanel) amount.copy();
		result.setParams(result.amount);
		return result;
	}
}
