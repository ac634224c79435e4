/*
 * Blends color around a touch-positioned circle with a RenderScript kernel. The sized constructor
 * creates the circle tool, and runScript pushes the circle's radius and center into the script on
 * every run, then copies the output into the target bitmap. draw overlays an instruction hint tied
 * to the same circle. Run times accumulate across frames for periodic logging, and setContext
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
import com.dralelia.adjust.ui.SurfaceTouchTool;
import com.dralelia.EditorActivity;
import com.dralelia.filter.category.Category;
import com.dralelia.hints.HintRenderer;
import com.dralelia.image.AppLog;
import com.smoothie.lite.R;

public class ColorBlendFilter extends RenderScriptFilter {
	private CircleDecorator centerSetting;
	
	private int width;

	private int height;

	private transient Context context;
	
	/**
	 * These are the running totals for the timing log; both are reset to 0 after every 50th frame.
	 */
	private int elapsedMillis = 0;
	private int frameCount = 0;
	
	public ColorBlendFilter() {
		super(R.string.color_blend);
	}
	
	public ColorBlendFilter (int width, int height, Context context) {
		super(R.string.color_blend);
		this.context = context;
		centerSetting = new SurfaceTouchTool(width, height, context);
		addParam(centerSetting);
		this.width = width;
		this.height = height;
	}
	@Override
	public ScriptC createScript(Context context, RenderScript rs, Bitmap bitmapSource) {
		// Only the script object is created here. No size or input is bound; the circle values are
		// set later in runScript.
		return new com.dralelia.script.ColorBlendScript(rs, context.getResources(), R.raw.color_blend);
	}
	

	@Override
	public String getName(Activity context) {
		// Returns the decorator's tag rather than a localized string resource.
		return CircleDecorator.TAG;
	}

	@Override
	public void applyScale(float scale, Context context) {
		// Only the circle is rescaled; width and height keep their constructed values.
		centerSetting.scale(scale);
	}
	
	@Override
	public void setContext(Context context){
		this.context = context;
		centerSetting.setContext(context);
	}
	
	@Override
	public void draw(Canvas canvas, Activity context) {
		String title = context.getResources().getString(R.string.instructions);
		String body = context.getResources().getString(R.string.color_blend_message);
		// The cast requires the activity to be an EditorActivity, otherwise it throws
		// ClassCastException.
		HintRenderer.drawHint(title, body, canvas, (EditorActivity)context, centerSetting, this);
	}
	
	@Override
	public void runScript(ScriptC script, Allocation aIn, Allocation aOut, Bitmap bitmapTarget) {
		long start = System.currentTimeMillis();
		com.dralelia.script.ColorBlendScript blendScript =
				(com.dralelia.script.ColorBlendScript)script;
		
		blendScript.setRadius(centerSetting.getRadius());
		blendScript.setCenterX(centerSetting.getCenterX());
		blendScript.setCenterY(centerSetting.getCenterY());
		blendScript.run(aIn, aOut);
		aOut.copyTo(bitmapTarget);
		
		// logs the average run time every 50 frames
		elapsedMillis += (System.currentTimeMillis() - start);
		frameCount++;
		if (frameCount == 50) {
			// The integer division truncates, so 1230 ms over 50 frames logs 24.
			AppLog.error("SpherizeScriptFilter", "elapsedTime: " + (elapsedMillis / 50));
			frameCount = 0;
			elapsedMillis = 0;
		}
		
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
	public BaseFilter[] createVariantsWithContext(int targetWidth,
			int targetHeight, Context context) {
		return new BaseFilter[] { new ColorBlendFilter(targetWidth, targetHeight, context)};
	}

	@Override
	public Category[] getCategories() {
		return new Category[] {
				 Category.all, Category.artistic
		};
	}
	
	@Override
	public BaseFilter copy() {
		// Built from the current width, height and context, then given a copied circle that is
		// re-registered, so the parameter list matches the field.
		ColorBlendFilter copy = new ColorBlendFilter(width, height, context);
		copy.centerSetting = (CircleDecorator) centerSetting.copy();
		copy.setParams(copy.centerSetting);
		return copy;
	}
}
