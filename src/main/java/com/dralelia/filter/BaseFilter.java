package com.dralelia.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RenderScript;

import com.dralelia.ActionState;
import com.dralelia.EditorActivity;
import com.dralelia.adjust.ui.ColorTool;
import com.dralelia.adjust.ui.Padding;
import com.dralelia.filter.category.Category;
import com.dralelia.hints.HintDrawer;
import com.dralelia.image.ControlPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base class for filters.
 */

public abstract class BaseFilter implements HintDrawer, Serializable {
	public static final String TAG = BaseFilter.class.getName();

	private int nameResId;

	/** Serves as filter paint storage. */
	private transient Paint paint = new Paint();

	/** List of parameters of this filter. */
	private transient ArrayList params = new ArrayList();

	protected BaseFilter() {
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	/**
	 * Takes the maximum of each side over all parameters, so the largest padding any tool needs
	 * wins; with no params all four sides are 0.
	 */
	public Padding computeBounds(EditorActivity a) {
		float left = 0.0f;
		float bottom = 0.0f;
		float top = 0.0f;
		float right = 0.0f;

		for (ColorTool t : (ArrayList<ColorTool>) params) {
			Padding padding = t.createLayoutParams(a);

			bottom = Math.max(bottom, padding.getBottom());
			left = Math.max(left, padding.getLeft());
			top = Math.max(top, padding.getTop());
			right = Math.max(right, padding.getRight());
		}

		// Padding takes its arguments in bottom, top, left, right order.
		return new Padding(bottom, top, left, right);
	}
	/**
	 * Common name getter.
	 */
	public String getName(Activity activity) {
		return activity.getResources().getString(nameResId);
	}

	/**
	 * Applies a scale change.
	 * 
	 * @param scale
	 *            scale change
	 */
	public void applyScale(float scale, Context context) {
	}

	/**
	 * Callback for the width and height of the view being changed
	 */
	public void onSizeChanged(int w, int h, Context context) {

	}

	/**
	 * Binds the context to this filter.
	 */
	public void setContext(Context context) {

	}

	/**
	 * Draws hints for this filter.
	 */
	@Override
	public void draw(Canvas newCanvas, Activity activity) {

	}

	/**
	 * Draws overlay specific to the filter.
	 */
	public void drawOverlay(Canvas newCanvas, Context context, int w, int h) {

	}

	/**
	 * Draws filter onto @p newCanvas from @p bitmap with @p oldBitmap as input.
	 */
	public void drawFilter(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap) {
		// The default draws oldBitmap unchanged at the origin; subclasses vary the result through
		// the paint or by editing oldBitmap.
		newCanvas.drawBitmap(oldBitmap, 0, 0, paint);
	}

	/**
	 * Draw filter on provided canvas.
	 */
	public void drawFilterWithContext(Canvas newCanvas, Bitmap bitmap,
			Bitmap oldBitmap, Context context) {
		drawFilter(newCanvas, bitmap, oldBitmap);
	}

	/**
	 * Draw filter on provided canvas using RS capabilities.
	 */
	public void drawFilterRs(Canvas newCanvas, Bitmap bitmap,
			Bitmap oldBitmap, Context context, RenderScript render) {
		// Delegates through drawFilterRsImpl to drawFilterWithContext, which ends in drawFilter
		// unless a subclass overrides a step.
		drawFilterRsImpl(newCanvas, bitmap, oldBitmap, context, render);
	}

	/**
	 * Attaches the listener to all parameters of this filter.
	 */
	public void attachListener(ActionState actionState) {
		for (ColorTool t : (ArrayList<ColorTool>) params) {
			t.attachListener(actionState);
		}
	}

	/**
	 * Add filter parameter.
	 * 
	 * @param tool
	 *            - parameter to add.
	 */
	public void addParam(ColorTool tool) {
		params.add(tool);
	}

	/**
	 * Replaces all parameters, so that a copy registers the tools it draws with in place of the
	 * ones its constructor added.
	 */
	protected void setParams(ColorTool... tools) {
		params = new ArrayList(Arrays.asList(tools));
	}

	/**
	 * Scales control point.
	 * @param point point to modify
	 * @param scale scale factor
	 */
	protected void scalePoint(ControlPoint point, float scale) {
		point.posX *= scale;
		point.posY *= scale;
	}

	/**
	 * Attaches all parameters of this filter to the editor activity.
	 * 
	 * @param activity
	 *            attached editor activity.
	 */
	public void applyTo(EditorActivity activity, BaseFilter filter) {
		// The filter argument is ignored; every parameter is attached to this filter.
		for (int i = 0; i < params.size(); i++) {
			((ColorTool) params.get(i)).attach(activity, this);
		}
	}

	/**
	 * Commits this filter through the editor's hint popup.
	 * @param a {@link EditorActivity}
	 * @param force shows the hint even if it was seen before
	 * @return false if the filter is not committable, else the popup's result
	 */
	public boolean commitToHistory(EditorActivity a, boolean force) {
		// Filters that are not committable return false without calling the popup.
		if (isCommittable()) {
			return a.getHintPopup().showHint(a, this, force);
		}
		return false;
	}

	public void setSelected(boolean selected) {

	}

	public boolean isVisible() {
		return true;
	}

	/**
	 * Check if current filter belongs to category.
	 */
	public boolean belongsTo(Category category) {
		// Categories are matched by identity, and the first hit ends the search.
		boolean isBelongs = false;
		Category[] categories = getCategories();
		for (int i = 0; i < categories.length; ++i) {
			if (category == categories[i]) {
				isBelongs = true;
				break;
			}
		}
		return isBelongs;
	}

	/**
	 * Creates versions of filter.
	 */
	public BaseFilter[] createVariants(int w, int h) {
		// The default offers no variants; callers must handle null.
		return null;
	}

	public void drawFilterRsImpl(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap,
			Context context, RenderScript render) {
		drawFilterWithContext(newCanvas, bitmap, oldBitmap, context);
	}

	public abstract Category[] getCategories();

	/**
	 * @return copy of current filter
	 */
	public abstract BaseFilter copy();

	/**
	 * Detaches listener interface.
	 */
	public void detachListener(ActionState actionState) {
		for (ColorTool t : (ArrayList<ColorTool>) params) {
			t.detachListener(actionState);
		}
	}

	public BaseFilter[] createVariantsWithContext(int w, int h, Context context) {
		// Filters that need a Context override this form; the rest fall back to createVariants.
		return createVariants(w, h);
	}

	public boolean needsRedraw() {
		return false;
	}

	public boolean isMovable() {
		return false;
	}

	public boolean isCommittable() {
		return false;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * @return resource string id for filter name.
	 */
	public int getNameResId() {
		return nameResId;
	}

	/**
	 * @param nameResId
	 *            name resource string id
	 */
	protected BaseFilter(int nameResId) {
		// Chains to the no-argument constructor so the paint gets anti-aliasing and bitmap
		// filtering.
		this();
		this.nameResId = nameResId;
	}

	/**
	 * Reverts parameters of filter to default.
	 */
	public void reset() {
		for (ColorTool t : (ArrayList<ColorTool>) params) {
			// Reset is done through each tool's detach.
			t.detach();
		}
	}

	/**
	 * Called when filter parameters edit started.
	 */
	public void onEditStart() {
		for (ColorTool t : (ArrayList<ColorTool>) params) {
			// Edit start pauses every parameter.
			t.pause();
		}
	}

	/**
	 * Symmetric method for {@link #onEditStart()}.
	 */
	public void onEditEnd() {
		for (ColorTool t : (ArrayList<ColorTool>) params) {
			// Edit end destroys every parameter, the counterpart of onEditStart.
			t.destroy();
		}
	}

	public boolean hasParams() {
		return !params.isEmpty();
	}

	/**
	 * Release any temporary storage.
	 */
	public void release() {
	}
}
