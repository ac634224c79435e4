/*
 * Twirls a circular region with a RenderScript kernel. The sized constructor builds a touch-driven
 * circle and a signed strength slider, and createScript binds the image size and the inherited
 * input allocation once. runScript pushes the current radius, center and strength on each run and
 * copies the output into the target bitmap. draw overlays an instruction hint for the circle,
 * applyScale keeps width, height and the circle in step with a rescaled image, and setContext
 * restores the transient context.
 */
package com.dralelia.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import com.dralelia.adjust.ui.CircleDecorator;
import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.adjust.ui.SurfaceTouchTool;
import com.dralelia.EditorActivity;
import com.dralelia.filter.category.Category;
import com.dralelia.hints.HintRenderer;
import com.smoothie.lite.R;

public class TwirlFilter extends RenderScriptFilter {
	private CircleDecorator centerSetting;
	private PercentSliderDecorator strengthSetting;

	private int width;

	private int height;

	private transient Context context;
	
	/**
	 * This constructor leaves both settings null; the sized constructor creates them.
	 */
	public TwirlFilter() {
		super(R.string.twirl_filter);
	}
	
	public TwirlFilter (int width, int height, Context context) {
		super(R.string.twirl_filter);
		this.context = context;
		centerSetting = new SurfaceTouchTool(width, height, context);
		// Ranges from -150 to 150, with a default of 100; the sign reaches the script unchanged.
		strengthSetting = new PercentSliderDecorator(-150d, 150d, 100d, "Twirl strength");
		addParam(centerSetting);
		addParam(strengthSetting);
		this.width = width;
		this.height = height;
	}
	@Override
	public ScriptC createScript(Context context, RenderScript rs, Bitmap bitmapSource) {
		com.dralelia.script.TwirlScript twirlScript = 
				new com.dralelia.script.TwirlScript(rs, context.getResources(), R.raw.twirl);

		twirlScript.setWidth(width);
		twirlScript.setHeight(height);
		twirlScript.setInput(inputAllocation);

		return twirlScript;
	}
	


	@Override
	public String getName(Activity context) {
		// Returns the decorator's tag rather than a localized string resource.
		return CircleDecorator.TAG;
	}

	@Override
	public void applyScale(float scale, Context context) {
		centerSetting.scale(scale);
		// The cast truncates, so a height of 601 at scale 0.5 becomes 300.
		width = (int)(width * scale);
		height = (int)(height * scale);
	}
	
	@Override
	public void setContext(Context context) {
		this.context = context;
		centerSetting.setContext(context);
	}
	
	@Override
	public void draw(Canvas canvas, Activity context) {
		String title = context.getResources().getString(R.string.instructions);
		String body = context.getResources().getString(R.string.twirl_message);
		// The cast requires the activity to be an EditorActivity, otherwise it throws
		// ClassCastException.
		HintRenderer.drawHint(title, body, canvas, (EditorActivity)context, centerSetting, this);
	}
	
	@Override
	public void runScript(ScriptC script, Allocation aIn, Allocation aOut, Bitmap bitmapTarget) {
		com.dralelia.script.TwirlScript twirlScript =
				(com.dralelia.script.TwirlScript)script;
		
		twirlScript.setRadius(centerSetting.getRadius());
		twirlScript.setCenterX(centerSetting.getCenterX());
		twirlScript.setCenterY(centerSetting.getCenterY());
		// The slider's -150 to 150 becomes -1.5 to 1.5 after the fraction is dropped, so 100 gives
		// 1.0 and -75.6 gives -0.75.
		twirlScript.setStrength(strengthSetting.getCurrentValue().intValue() / 100f);
		twirlScript.run(aIn, aOut);
		
		// The result lands in aOut; copying it back is what puts it into bitmapTarget.
		aOut.copyTo(bitmapTarget);
		
	}

	@Override
	public boolean isMovable() {
		return true;
	}
	
	@Override
	public boolean isCommittable() {
		return true;
	}
	
	@Override
	public boolean isVisible() {
		return false;
	}
	
	@Override
	public BaseFilter[] createVariantsWithContext(int targetWidth,
			int targetHeight, Context context) {
		return new BaseFilter[] { new TwirlFilter(targetWidth, targetHeight, context)};
	}

	@Override
	public Category[] getCategories() {
		return new Category[] {
				Category.all, Category.funny
		};
	}
	
	@Override
	public BaseFilter copy() {
		// Built from the current width, height and context, then given copied settings that are
		// re-registered, so the parameter list matches the fields.
		TwirlFilter copy = new TwirlFilter(width, height, context);
		copy.centerSetting = (CircleDecorator) centerSetting.copy();
		copy.strengthSetting = (PercentSliderDecorator) strengthSetting.copy();
		copy.setParams(copy.centerSetting, copy.strengthSetting);
		return copy;
	}
}
