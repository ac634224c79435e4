/*
 * Shifts the red, green and blue channels natively by offsets read from a multi-channel slider. A
 * color bar panel bound to the same slider is registered as the second parameter.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.RenderScript;

import com.dralelia.adjust.ui.ChannelSlider;
import com.dralelia.adjust.ui.ColorBarPanel;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class ColorAdjustFilter extends BaseFilter {
	
	/**
	 * Ranges from -125 to 125 and starts at 0; getRed, getGreen and getBlue read its per-channel
	 * values.
	 */
	private ChannelSlider channelSetting =  new ChannelSlider(-125d, 125d, 0d, "Red");

	protected ColorAdjustFilter() {
		super(R.string.color_adjust);
		// The bar is built on the same slider, so both stay bound to channelSetting.
		ColorBarPanel colorBar = new ColorBarPanel(channelSetting, true);
		addParam(channelSetting);
		addParam(colorBar);
	}
	
	@Override
	public void drawFilter(Canvas canvasTarget, Bitmap bitmapSource,
			Bitmap bitmapTarget) {
		// Each channel value is truncated to an int, so 12.7 passes as 12.
		NativeFilters.colorAdjust(bitmapTarget, channelSetting.getRed().intValue(), channelSetting.getGreen().intValue(), channelSetting.getBlue().intValue());
	}
	
	@Override
	public void drawFilterRs(Canvas canvas, Bitmap bitmapSource, Bitmap bitmapTarget, Context context, RenderScript rs) {
		// This path leaves rs, the context and the slider unused and applies fixed offsets of 30,
		// 10 and -10.
		NativeFilters.colorAdjust(bitmapTarget, 30, 10, -10);
	}
	
	@Override
	public BaseFilter[] createVariants(int targetWidth, int targetHeight) {
		// A fresh instance starts with the slider at its default of 0.
		ColorAdjustFilter filter = new ColorAdjustFilter();
		return new BaseFilter[] { filter };
	}
	
	@Override
	public Category[] getCategories() {
		return new Category[] {
				Category.all, Category.correction
		};
	}

	@Override
	public BaseFilter copy() {
		ColorAdjustFilter copy = new ColorAdjustFilter();
		// The slider is copied and registered with a new bar bound to it.
		copy.channelSetting = (ChannelSlider) channelSetting.copy();
		copy.setParams(copy.channelSetting, new ColorBarPanel(copy.channelSetting, true));
		return copy;
	}
	
	

}
