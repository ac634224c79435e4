/*
 * Applies tone curves natively. Four control-point sets (combined, red, green and blue) are each
 * sampled through a spline into a 256-entry lookup table, and all four tables go to one native
 * curves call. Any curve still null at draw time is filled with points on the diagonal first. The
 * single variant presets the combined, red and green curves and leaves blue to that default.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.SplineCurve;
import com.smoothie.lite.R;

public class LomoFilter extends BaseFilter{
	private ControlPoint[] rgbCurve;
	private ControlPoint[] redCurve;
	private ControlPoint[] greenCurve;
	private ControlPoint[] blueCurve;
	
	private ControlPoint[] defaultCurves(){
		// All five points lie on the diagonal y = x.
		return new ControlPoint[]{new ControlPoint(0, 0),
				new ControlPoint(60, 60),
				new ControlPoint(120, 120),
				new ControlPoint(180, 180),
				new ControlPoint(255, 255)};
	}
	public LomoFilter() {
		super(R.string.lomo_filter);
	}

	
	@Override
	public void drawFilter(Canvas canvasTarget, Bitmap bitmapSource,
			Bitmap bitmapTarget) {

		if (rgbCurve == null) {
			rgbCurve = defaultCurves();
		}

		if (redCurve == null) {
			redCurve = defaultCurves();
		}

		if (greenCurve == null) {
			greenCurve = defaultCurves();
		}

		if (blueCurve == null) {
			blueCurve = defaultCurves();
		}

		// One SplineCurve object is reused for all four curves by swapping its points between
		// samples.
		SplineCurve curve = new SplineCurve(rgbCurve);
		int[] rgbLookup = curvesToLookup(curve.sample());

		curve.setPoints(redCurve);
		int[] redLookup = curvesToLookup(curve.sample());

		curve.setPoints(greenCurve);
		int[] greenLookup = curvesToLookup(curve.sample());

		curve.setPoints(blueCurve);
		int[] blueLookup = curvesToLookup(curve.sample());

		NativeFilters.colorCurves(bitmapTarget, redLookup, greenLookup,
				blueLookup, rgbLookup);

	}

	public int[] curvesToLookup(ControlPoint[] curves) {
		int[] lookup = new int[256];
		for (int i = 0; i < 256; i++) {
			if (curves != null) {
				// This needs at least 256 sampled points. Each posY is truncated and then clamped,
				// so 260.7 becomes 255 and -3.2 becomes 0.
				lookup[i] = Math.max(0, Math.min((int) curves[i].posY, 255));
			} else {
				// A null sample yields the identity table, where each index maps to itself.
				lookup[i] = i;
			}
		}

		return lookup;
	}
	
	@Override
	public Category[] getCategories() {
		return new Category[] {
				Category.all, Category.artistic
		};
	}

	@Override
	public BaseFilter[] createVariants(int targetWidth, int targetHeight) {
		LomoFilter filter = new LomoFilter();

		filter.setRgbCurve(new ControlPoint[] { new ControlPoint(0, 0),
				new ControlPoint(137, 118), new ControlPoint(255, 255),
				new ControlPoint(255, 255), new ControlPoint(255, 255) });
		filter.setRedCurve(new ControlPoint[] { new ControlPoint(0, 0),
				new ControlPoint(64, 54), new ControlPoint(175, 194),
				new ControlPoint(255, 255), new ControlPoint(255, 255) });
		filter.setGreenCurve(new ControlPoint[] { new ControlPoint(0, 0),
				new ControlPoint(59, 64), new ControlPoint(203, 189),
				new ControlPoint(255, 255), new ControlPoint(255, 255) });

		return new BaseFilter[] { filter };
	}
	
	public void setRgbCurve(ControlPoint[] rgbCurve) {
		this.rgbCurve = rgbCurve;
	}

	public void setRedCurve(ControlPoint[] redCurve) {
		this.redCurve = redCurve;
	}

	public void setGreenCurve(ControlPoint[] greenCurve) {
		this.greenCurve = greenCurve;
	}
	@Override
	public BaseFilter copy() {
		LomoFilter copy = new LomoFilter();
		// The curve arrays are shared rather than duplicated. blueCurve stays null until the
		// copy's first draw fills it with the default.
		copy.greenCurve = this.greenCurve;
		copy.redCurve = this.redCurve;
		copy.rgbCurve = this.rgbCurve;

		return copy;
	}

}
