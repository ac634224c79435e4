/*
 * Bulges a circular region with a RenderScript kernel. The sized constructor builds a touch-driven
 * circle and a strength slider. createScript binds the image size and the inherited input
 * allocation once, and runScript pushes the current circle and strength on each run, then copies
 * the output into the target bitmap. applyScale keeps width, height and the circle in step with a
 * rescaled image, and setContext restores the transient context.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import com.dralelia.adjust.ui.CircleDecorator;
import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.adjust.ui.SurfaceTouchTool;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class BulgeFilter extends RenderScriptFilter {
	private CircleDecorator centerSetting;
	private PercentSliderDecorator strengthSetting;

	private int width;

	private int height;

	private transient Context context;
	
	/**
	 * This constructor leaves both settings null; the sized constructor is the one that creates
	 * them.
	 */
	public BulgeFilter() {
		super(R.string.buldge_filter);
	}
	
	public BulgeFilter (int width, int height, Context context) {
		super(R.string.buldge_filter);
		this.context = context;
		centerSetting = new SurfaceTouchTool(width, height, context);
		strengthSetting = new PercentSliderDecorator(0d, 200d, 50d, "Buldge strength");
		addParam(centerSetting);
		addParam(strengthSetting);
		this.width = width;
		this.height = height;
	}
	@Override
	public ScriptC createScript(Context context, RenderScript rs, Bitmap bitmapSource) {
		com.dralelia.script.BulgeScript buldgeScript = 
				new com.dralelia.script.BulgeScript(rs, context.getResources(), R.raw.buldge);

		buldgeScript.setWidth(width);
		buldgeScript.setHeight(height);
		buldgeScript.setInput(inputAllocation);

		return buldgeScript;
	}
	
	@Override
	public void applyScale(float scale, Context context) {
		centerSetting.scale(scale);
		// The cast truncates, so a width of 333 at scale 0.5 becomes 166.
		width = (int)(width * scale);
		height = (int)(height * scale);
	}
	
	@Override
	public void setContext(Context context) {
		this.context = context;
		centerSetting.setContext(context);
	}
	
	@Override
	public void runScript(ScriptC script, Allocation aIn, Allocation aOut, Bitmap bitmapTarget) {
		com.dralelia.script.BulgeScript buldgeScript =
				(com.dralelia.script.BulgeScript)script;
		
		buldgeScript.setRadius(centerSetting.getRadius());
		buldgeScript.setCenterX(centerSetting.getCenterX());
		buldgeScript.setCenterY(centerSetting.getCenterY());
		// The slider's 0 to 200 maps to 0.0 to 2.0 after the fraction is dropped, so both 50 and
		// 50.9 give 0.5.
		buldgeScript.setStrength(strengthSetting.getCurrentValue().intValue() / 100f);
		buldgeScript.run(aIn, aOut);
		
		// The result lands in aOut; copying it back is what puts it into bitmapTarget.
		aOut.copyTo(bitmapTarget);
		
	}


	
	@Override
	public boolean isMovable() {
		return true;
	}
	
	@Override
	public boolean isVisible() {
		return false;
	}
	
	@Override
	public BaseFilter[] createVariantsWithContext(int targetWidth,
			int targetHeight, Context context) {
		return new BaseFilter[] { new BulgeFilter(targetWidth, targetHeight, context)};
	}

	@Override
	public Category[] getCategories() {
		return new Category[] {
				Category.all, Category.funny
		};
	}
	
	@Override
	public BaseFilter copy() {
		// The copy is built from the current width, height and context. Its settings are then
		// swapped for copies and re-registered, so the parameter list matches the fields.
		BulgeFilter copy = new BulgeFilter(width, height, context);
		copy.centerSetting = (CircleDecorator) centerSetting.copy();
		copy.strengthSetting = (PercentSliderDecorator) strengthSetting.copy();
		copy.setParams(copy.centerSetting, copy.strengthSetting);
		return copy;
	}
}
