/*
 * RenderScript spherize effect around a centre and radius that the user drags with a touch tool,
 * drawn together with an instruction hint. createScript builds the script once, with the stored
 * image size and the base's current input allocation. runScript sends the circle values and the
 * alpha flag on every run, then copies the output into the target bitmap. applyScale rescales the
 * circle and the stored size, but the new size reaches only a script built after the base next
 * releases its resources. runScript also logs the average run time every 50 runs.
 */
package com.dralelia.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import com.dralelia.EditorActivity;
import com.dralelia.adjust.ui.CircleDecorator;
import com.dralelia.adjust.ui.SurfaceTouchTool;
import com.dralelia.filter.category.Category;
import com.dralelia.hints.HintRenderer;
import com.dralelia.image.AppLog;
import com.dralelia.script.SpherizeScript;
import com.smoothie.lite.R;

/**
 * Spherize view using RenderScript around the center x and center y position.
 */

public class SpherizeRenderFilter extends RenderScriptFilter {

	private transient Context context;
	private int width;
	private int height;
	/**
	 * Sent to the script on every run; setSelected overwrites it, so it follows the selection
	 * state.
	 */
	boolean preserveAlpha = true;
	private CircleDecorator centerSetting;
	/**
	 * Milliseconds summed over the current batch of runs, reset with frameCount after every 50.
	 */
	private int elapsedTotal = 0;
	private int frameCount = 0;

	/**
	 * Leaves the circle setting, size and context unset, so applyScale, setContext, runScript and
	 * copy need an instance from the three-argument constructor.
	 */
	public SpherizeRenderFilter() {
		super(R.string.spherize_render_filter);
	}

	/**
	 * width and height are the image size, passed to the script as its dimensions.
	 */
	public SpherizeRenderFilter(int width, int height, Context context) {
		super(R.string.spherize_render_filter);
		this.context = context;
		this.centerSetting = new SurfaceTouchTool(width, height, context);
		addParam(centerSetting);
		this.width = width;
		this.height = height;
	}

	@Override
	public ScriptC createScript(Context context, RenderScript renderScriptInstance, Bitmap bitmap) {
		// The kernel is loaded from the raw spherize resource.
		SpherizeScript spherize = new SpherizeScript(renderScriptInstance, context.getResources(), R.raw.spherize);
		spherize.setWidth(width);
		spherize.setHeight(height);
		// drawFilterRsImpl makes inputAllocation before the script and releaseMemory drops both, so
		// the script reads the current input.
		spherize.setInput(inputAllocation);
		return spherize;
	}

	@Override
	public String getName(Activity activity) {
		return CircleDecorator.TAG;
	}

	@Override
	public void applyScale(float scale, Context context) {
		centerSetting.scale(scale);
		// Truncates toward zero: 1001 scaled by 0.5 becomes 500.
		width = (int) (width * scale);
		height = (int) (height * scale);
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
		centerSetting.setContext(context);
	}

	@Override
	public void draw(Canvas in, Activity activity) {
		String hintName = activity.getResources().getString(R.string.instructions);
		String message = activity.getResources().getString(R.string.spherize_message);
		HintRenderer.drawHint(hintName, message, in, (EditorActivity) activity, centerSetting, this);
	}

	@Override
	public void runScript(ScriptC script, Allocation inputAllocation, Allocation outputAllocation, Bitmap bitmap) {
		SpherizeScript spherize = (SpherizeScript) script;
		spherize.setRadius(centerSetting.getRadius().intValue());
		spherize.setCenterX(centerSetting.getCenterX());
		spherize.setCenterY(centerSetting.getCenterY());
		spherize.setPreserveAlpha(preserveAlpha);
		long startTime = System.currentTimeMillis();
		spherize.apply(inputAllocation, outputAllocation);
		outputAllocation.copyTo(bitmap);
		// Wall-clock time, which includes the copy back into the bitmap.
		elapsedTotal = (int) (System.currentTimeMillis() - startTime + elapsedTotal);
		frameCount++;
		if (frameCount == 50) {
			// Integer division: a 1234 ms total over 50 runs logs 24.
			AppLog.warn("SpherizeScriptFilter", "elapsedTime: " + elapsedTotal / 50);
			frameCount = 0;
			elapsedTotal = 0;
		}
	}

	@Override
	public void setSelected(boolean selected) {
		preserveAlpha = selected;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public BaseFilter[] createVariantsWithContext(int width, int height, Context context) {
		return new BaseFilter[] { new SpherizeRenderFilter(width, height, context) };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.funny };
	}

	@Override
	public BaseFilter copy() {
		SpherizeRenderFilter result = new SpherizeRenderFilter(width, height, context);
		// The touch tool the constructor made is replaced by a copy of this filter's.
		result.centerSetting = (CircleDecorator) centerSetting.copy();
		result.setParams(result.centerSetting);
		return result;
	}

	@Override
	public boolean isCommittable() {
		return true;
	}

}
