/*
 * Rotates hue by building a color matrix from the slider's degrees on every draw and setting it on
 * the paint before the base draw. The public constructor creates and adds the slider; the private
 * one leaves hueParam null and is used only by copy, which fills it in.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.adjust.ui.SliderPanel;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class HueFilter extends BaseFilter {

	public HueFilter(int name) {
		super(name);

		// The range is -180 to 180 degrees, starting at 162.
		hueParam = new PercentSliderDecorator(-180d, 180D,
				(162d), "Adjust hue");
		addParam(hueParam);
	}

	private SliderPanel hueParam;

	private HueFilter() {
		super(R.string.hue);
	}

	private Double clampAngle(Double value, Double max) {
		return Math.min(max, Math.max(-max, value));
	}

	private void rotateHue(ColorMatrix cm, Double value) {
		// Clamps to plus or minus 180 degrees and converts to radians, e.g. 90 gives pi/2 so cos
		// is 0 and sin is 1, while 270 is clamped to 180 and gives pi.
		value = clampAngle(value, 180d) / 180d * Double.valueOf(Math.PI);
		float a00, a01, a02, a10, a11, a12, a20, a21, a22;

		// At exactly 0 the matrix stays the identity it was created as, so colors pass through
		// unchanged.
		if (value != 0) {
			float cosVal = (float) Math.cos(value);
			float sinVal = (float) Math.sin(value);
			float lumR = 0.213f;
			float lumG = 0.715f;
			float lumB = 0.072f;

			// Each row of the 3x3 block sums to 1, since the weights add to 1 and the sin terms of
			// each row cancel, so gray pixels with equal channels stay gray while colors turn
			// around that gray axis.
			a00 = lumR + cosVal * (1 - lumR) + sinVal * (-lumR);
			a01 = lumG + cosVal * (-lumG) + sinVal * (-lumG);
			a02 = lumB + cosVal * (-lumB) + sinVal * (1 - lumB);
			a10 = lumR + cosVal * (-lumR) + sinVal * (0.143f);
			a11 = lumG + cosVal * (1 - lumG) + sinVal * (0.140f);
			a12 = lumB + cosVal * (-lumB) + sinVal * (-0.283f);
			a20 = lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR));
			a21 = lumG + cosVal * (-lumG) + sinVal * (lumG);
			a22 = lumB + cosVal * (1 - lumB) + sinVal * (lumB);

			float[] mat = new float[] { a00, a01, a02, 0, 0, // R
					a10, a11, a12, 0, 0,// G
					a20, a21, a22, 0, 0,// B
					0, 0, 0, 1, 0, // A
					0, 0, 0, 0, 1
			};

			cm.postConcat(new ColorMatrix(mat));

		}

	}

	public ColorFilter buildColorFilter(Double value) {
		ColorMatrix cm = new ColorMatrix();

		rotateHue(cm, value);

		return new ColorMatrixColorFilter(cm);
	}

	@Override
	public void drawFilter(Canvas canvas, Bitmap srcBitmap, Bitmap dstBitmap) {
		getPaint().setColorFilter(buildColorFilter(hueParam.getCurrentValue()));
		super.drawFilter(canvas, srcBitmap, dstBitmap);
	}

	@Override
	public BaseFilter[] createVariants(int width, int height) {
		return new BaseFilter[] { new HueFilter(R.string.hue) };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.correction };
	}

	@Override
	public BaseFilter copy() {
		HueFilter filter = new HueFilter();
		// Needed because the private constructor left hueParam null; without it drawFilter on the
		// copy would fail at hueParam.getCurrentValue().
		filter.hueParam = (SliderPanel) this.hueParam.copy();
		filter.setParams(filter.hueParam);
		return filter;
	}

}
