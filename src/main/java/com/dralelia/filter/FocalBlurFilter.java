/*
 * Runs a RenderScript focal blur whose center and radius come from a touch-driven circle control.
 * The no-argument instance is only a prototype; createVariantsWithContext returns the working
 * instance, which owns a SurfaceTouchTool registered as its parameter. drawFilterRsImpl creates a
 * bitmap Allocation once and then hands off to the base class; createScript binds that allocation
 * as both mask and input, and runScript feeds the circle's values in before every pass.
 * onEditStart and onEditEnd destroy the allocation so the next draw rebuilds it from the current
 * bitmap.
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
import com.dralelia.script.FocalBlurScript;
import com.dralelia.filter.category.Category;
import com.dralelia.hints.HintRenderer;
import com.dralelia.image.AppLog;
import com.smoothie.lite.R;

public class FocalBlurFilter extends RenderScriptFilter {

	/**
	 * Sized from the bitmap it was made from and reused for later draws until onEditStart or
	 * onEditEnd release it.
	 */
	private Allocation allocation;
	private CircleDecorator centerSetting;
	/**
	 * Marked transient, so it is left out of Java serialization; setContext sets it again together
	 * with the circle control's context.
	 */
	private transient Context context;
	private int width, height;
	/**
	 * Running time in milliseconds and frame count for the timing log in runScript; both reset
	 * after every 50 frames.
	 */
	private int totalTime = 0;
	private int frameCount = 0;
	
	public FocalBlurFilter() {
		super(R.string.focal_blur);
	}

	/**
	 * Only this constructor sets centerSetting; the no-argument one leaves it null, so applyScale,
	 * setContext, draw and runScript need an instance from here.
	 */
	public FocalBlurFilter(int w, int h, Context context) {
		this();
		this.context = context;
		centerSetting = new SurfaceTouchTool(w, h, context);
		addParam(centerSetting);
		this.width = w;
		this.height = h;
	}

	@Override
	public ScriptC createScript(Context context, RenderScript renderScript, Bitmap bitmap) {
		// The same allocation serves as mask and input, so it must already exist; drawFilterRsImpl
		// creates it before calling the base class.
		FocalBlurScript script = new FocalBlurScript(renderScript, context.getResources(), R.raw.focal_blur);
		script.setMask(allocation);
		script.setInput(allocation);
		script.setHeight(bitmap.getHeight());
		script.setWidth(bitmap.getWidth());
		return script;
	}

	@Override
	public String getName(Activity context) {
		// Returns the circle decorator's tag rather than a localized name; HintPopup uses getName
		// as its preference key, so this filter's hint-seen flag is stored under that tag.
		return CircleDecorator.TAG;
	}

	@Override
	public void applyScale(float scale, Context ctx) {
		centerSetting.scale(scale);
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
		centerSetting.setContext(context);
	}

	@Override
	public void draw(Canvas canvas, Activity context) {
		// Called as this filter's HintDrawer when the hint overlay draws; HintRenderer places the
		// text and the drag handle using centerSetting.
		HintRenderer.drawHint(
				context.getResources().getString(R.string.instructions),
				context.getResources().getString(R.string.focal_blur_message), canvas,
				(EditorActivity) context, centerSetting, this);
	}

	@Override
	public void runScript(ScriptC blurScript, Allocation input, Allocation output,
			Bitmap bitmap) {
		FocalBlurScript focalBlurScript = (FocalBlurScript) blurScript;

		final long startTime = System.currentTimeMillis();
		// The radius is truncated to an int before it is passed to the script.
		focalBlurScript.setRadius(centerSetting.getRadius().intValue());

		focalBlurScript.setCenterX(centerSetting.getCenterX());
        focalBlurScript.setCenterY(centerSetting.getCenterY());

		focalBlurScript.process(input, output);

		output.copyTo(bitmap);
		// logs the average run time every 50 frames
		totalTime = (int) (System.currentTimeMillis() - startTime + totalTime);
		frameCount++;
		if (frameCount == 50) {
			AppLog.error("SpherizeScriptFilter",
					"elapsedTime: " + (totalTime / 50));
			totalTime = 0;
			frameCount = 0;
		}
	}
	
	@Override
	public void drawFilterRsImpl(Canvas canvas, Bitmap bitmap,
			Bitmap target, Context context, RenderScript rs) {
		// With no context supplied, a new RenderScript context is created for this call.
		if (rs == null)
			rs = RenderScript.create(context);
		
		// Made only when missing, so a bitmap of another size keeps using the older allocation
		// until an edit start or end clears it.
		if (allocation == null)
			allocation = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
		super.drawFilterRsImpl(canvas, bitmap, target, context, rs);
	}

	@Override
	public BaseFilter[] createVariantsWithContext(int w, int h, Context context) {
		return new BaseFilter[]{new FocalBlurFilter(w, h, context)};
	}

	@Override
	public Category[] getCategories() {
		return new Category[] {
				Category.all,
				Category.misc
		};
	}

	@Override
	public BaseFilter copy() {
		// The new instance builds its own default circle, which is then replaced by a copy of this
		// one's and passed to setParams, so the copy keeps the current center and radius; the
		// allocation is not shared and is made on the copy's first draw.
		FocalBlurFilter copy = new FocalBlurFilter(width, height, context);
		copy.centerSetting = (CircleDecorator) centerSetting.copy();
		copy.setParams(copy.centerSetting);
		return copy;
	}
	
	@Override
	public boolean isMovable() {
		// Because this is true, FilterSet leaves this filter out on devices that are not low on
		// memory.
		return true;
	}
	
	@Override
	public boolean isCommittable() {
		return true;
	}
	
	@Override
	public BaseFilter[] getSubFilters() {
		StackBlurFilter blur = new StackBlurFilter();
		// Radius 8 for the helper stack blur.
		blur.setRadius(8.0F);
		return new BaseFilter[] {
			blur
		};
	}
	
	@Override
	public void onEditStart() {
		// Destroying frees the allocation's memory; resetting it to null makes drawFilterRsImpl
		// create a new one.
		if (allocation != null) {
			allocation.destroy();
			allocation = null;
		}
		super.onEditStart();
	}

	@Override
	public void onEditEnd() {
		if (allocation != null) {
			allocation.destroy();
			allocation = null;
		}
		super.onEditEnd();
	}	
	
}
