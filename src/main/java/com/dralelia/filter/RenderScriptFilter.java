/*
 * Shared base for filters that run a RenderScript kernel. drawFilterWithContext lazily creates one
 * RenderScript per filter. drawFilterRsImpl then lazily builds the input and output allocations
 * and the subclass's script, and hands them to the subclass's runScript, which fills the target
 * bitmap. Any sub-filters from getSubFilters are chained into a cached bitmap first. The
 * RenderScript, allocations, script and cache are kept between calls and released together by
 * releaseMemory on reset, edit start and edit end, so a new image size or new sub-filter output is
 * picked up only after one of those calls.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import com.dralelia.image.AppLog;

/**
 * All the logic that is common among all RenderScript filters.
 */

public abstract class RenderScriptFilter extends BaseFilter {
	/**
	 * Bitmap the input allocation is built from; after releaseMemory it is null, which is what
	 * lets the sub-filter chain run again.
	 */
	private transient Bitmap cachedBitmap = null;

	/**
	 * Protected so subclasses can read it in createScript, which drawFilterRsImpl calls only after
	 * this allocation exists.
	 */
	protected transient Allocation inputAllocation;

	private transient Allocation outputAllocation;

	private transient RenderScript renderScript;

	private transient ScriptC script;

	public RenderScriptFilter(int stringResourceId) {
		super(stringResourceId);
	}

	private void releaseMemory() {
		AppLog.warn(TAG, "Release memory");
		if (inputAllocation != null) {
			inputAllocation.destroy();
		}
		inputAllocation = null;
		if (outputAllocation != null) {
			outputAllocation.destroy();
		}
		outputAllocation = null;
		if (script != null) {
			script.destroy();
		}
		script = null;
		if (renderScript != null) {
			renderScript.destroy();
		}
		cachedBitmap = null;
		renderScript = null;
		System.gc();
	}

	public abstract ScriptC createScript(Context context, RenderScript renderScriptInstance, Bitmap bitmap);

	@Override
	public void drawFilterWithContext(Canvas canvas, Bitmap source, Bitmap target, Context context) {
		if (renderScript == null) {
			renderScript = RenderScript.create(context);
		}
		drawFilterRsImpl(canvas, source, target, context, renderScript);
	}

	public abstract void runScript(ScriptC script, Allocation inputAllocation, Allocation outputAllocation, Bitmap bitmap);

	@Override
	public void drawFilterRsImpl(Canvas canvas, Bitmap source, Bitmap target, Context context, RenderScript renderScriptInstance) {
		BaseFilter[] filters = getSubFilters();
		// With no sub-filters, or once a cache is set, the source is used directly; the chain
		// therefore runs only on the first call after a release.
		if (filters == null || cachedBitmap != null) {
			cachedBitmap = source;
		} else {
			// Mutable ARGB_8888 copy, so every sub-filter can draw into the same bitmap.
			cachedBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
			Canvas localCanvas = new Canvas(cachedBitmap);
			Bitmap src = source;
			for (int i = 0; i < filters.length; i++) {
				filters[i].drawFilterRsImpl(localCanvas, src, cachedBitmap, context, renderScriptInstance);
				if (i + 1 != filters.length) {
					// Each later sub-filter reads a read-only snapshot of the result so far, not
					// the bitmap it writes. With two sub-filters, the first reads source and the
					// second reads a copy of the first one's output.
					src = cachedBitmap.copy(Bitmap.Config.ARGB_8888, false);
				}
			}
		}

		// The pixels are taken from cachedBitmap when the allocation is made, and the allocation
		// is reused while non-null.
		if (inputAllocation == null) {
			inputAllocation = Allocation.createFromBitmap(renderScriptInstance, cachedBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
		}
		if (outputAllocation == null) {
			// Same type as the input, so the script has one output cell for each input cell.
			outputAllocation = Allocation.createTyped(renderScriptInstance, inputAllocation.getType());
		}
		if (script == null) {
			script = createScript(context, renderScriptInstance, target);
		}
		runScript(script, inputAllocation, outputAllocation, target);
	}

	/**
	 * Returning null means no chain runs before the script; subclasses override this to add one.
	 */
	public BaseFilter[] getSubFilters() {
		return null;
	}

	@Override
	public void reset() {
		super.reset();
		releaseMemory();
	}

	@Override
	public void onEditStart() {
		super.onEditStart();
		releaseMemory();
	}

	@Override
	public void onEditEnd() {
		super.onEditEnd();
		releaseMemory();
	}
}
