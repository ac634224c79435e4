/*
 * Applies per-channel color curves. A CurveTool supplies red, green, blue and alpha lookup tables,
 * and drawFilter passes them with the input bitmap to the native colorCurves call. The tool is
 * registered twice in the parameter list, once wrapped in a CurvesOptions panel and once on its
 * own, so the base class attaches, pauses and listens to both. Because the filter is committable,
 * commitToHistory shows its hint, which draw lays out below a drag illustration.
 */
package com.dralelia.filter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dralelia.EditorActivity;
import com.dralelia.adjust.ui.CurveTool;
import com.dralelia.adjust.ui.CurvesOptions;
import com.dralelia.filter.category.Category;
import com.dralelia.hints.HintUtils;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

/**
 * Filter to do color curves processing.
 */
public class ColorCurvesFilter extends BaseFilter {
	private CurveTool curves;

	protected ColorCurvesFilter() {
		super(R.string.color_curves);
		// The curve tool is created first because the options panel is built around it.
		curves = new CurveTool();
		addParam(new CurvesOptions(curves));
		addParam(curves);
	}

	@Override
	public void draw(Canvas newCanvas, Activity activity) {
		String instructions = activity.getResources().getString(
				R.string.instructions);
		String message = activity.getResources().getString(
				R.string.color_curves_message);

		EditorActivity a = (EditorActivity) activity;

		HintUtils.drawFilterHint(a, newCanvas, this);

		Rect r = HintUtils.drawBitmapOnSurface(R.drawable.drag_around,
				newCanvas, a, 0, 0);

		Paint bodyPaint = HintUtils.createHintPaint(a, instructions);

		Rect bounds = new Rect();
		bodyPaint.getTextBounds(instructions, 0, instructions.length(), bounds);

		// The text starts below the drag image by the instruction height plus 30dp, or plus 60dp
		// in portrait.
		int y = r.bottom + bounds.height() + (int) ImageUtils.dpToPx(30, a);

		if (a.isPortrait()) {
			y = r.bottom + bounds.height() + (int) ImageUtils.dpToPx(60, a);
		}
		
		// The text column is 80dp wider than the instructions line and is centred on the image's
		// horizontal midpoint.
		int textWidth = bounds.width() + (int) ImageUtils.dpToPx(80, a);

		HintUtils.drawWrappedText(instructions, message, newCanvas,
				a,
				(r.right + r.left) / 2 - (textWidth) / 2, y,
				textWidth, true);
	}

	@Override
	public void drawFilter(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap) {
		// newCanvas and bitmap are not used here; only oldBitmap and the four tables reach the
		// native call.
		NativeFilters.colorCurves(oldBitmap, curves.getRedLut(), curves.getGreenLut(), curves.getBlueLut(), curves.getAlphaLut());
	}

	@Override
	public BaseFilter[] createVariants(int w, int h) {
		// The size arguments are ignored, and a single fresh filter with a new curve tool is
		// returned.
		BaseFilter filter = new ColorCurvesFilter();
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.correction };
	}

	@Override
	public BaseFilter copy() {
		ColorCurvesFilter filter = new ColorCurvesFilter();
		// Replaces the fresh CurveTool with a copy and registers it with options bound to it.
		filter.curves = (CurveTool) curves.copy();
		filter.setParams(new CurvesOptions(filter.curves), filter.curves);
		return filter;
	}

	@Override
	public boolean isCommittable() {
		return true;
	}
}
