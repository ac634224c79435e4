/*
 * Draws the source image shrunk to 90% and centred on a white background, above a rectangle that
 * casts a black drop shadow. The shadow's blur radius comes from the Width slider (4 to 19.5,
 * default 9). The shadow rectangle is drawn first, offset 7 pixels right and down, and the image
 * is then drawn over it through a matrix with the same scale and offset.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dralelia.adjust.ui.ColorSliderDecorator;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class SolidFrameFilter extends BaseFilter {

	ColorSliderDecorator width;
	/**
	 * Separate paint for the image, so its bitmap filtering doesn't depend on the shared paint
	 * used for the white fill.
	 */
	transient Paint bitmapPaint = new Paint();

	public SolidFrameFilter() {
		super(R.string.solidframe);
		bitmapPaint.setFilterBitmap(true);
		width = new ColorSliderDecorator(4.0, 19.5, 9.0, "Width");
		addParam(width);
	}

	@Override
	public void drawFilter(Canvas canvas, Bitmap srcBitmap, Bitmap dstBitmap) {
		getPaint().setColor(Color.WHITE);
		canvas.drawRect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), getPaint());
		Matrix shadowMatrix = new Matrix();
		float shadowWidth = getWidthSlider().getCurrentValue().floatValue();
		Paint shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
		shadowPaint.setShadowLayer(shadowWidth, 7.0f, 7.0f, Color.BLACK);
		shadowMatrix.setScale(0.9f, 0.9f);
		// Margin that centres the 90% box. For example, a 500x400 source gives left 25 and top 20.
		float left = (srcBitmap.getWidth() - (srcBitmap.getWidth() * 0.9f)) / 2.0f;
		float top = (srcBitmap.getHeight() - (srcBitmap.getHeight() * 0.9f)) / 2.0f;
		shadowMatrix.postTranslate(left, top);
		// Inset by one pixel on each side, so the rectangle's edge stays under the image drawn
		// next and only its shadow shows outside it.
		canvas.drawRect(left + 1, top + 1, left + (srcBitmap.getWidth() * 0.9f) - 1, top + (srcBitmap.getHeight() * 0.9f) - 1, shadowPaint);
		shadowPaint.setShadowLayer(shadowWidth, -7.0f, -7.0f, Color.BLACK);
		canvas.drawBitmap(srcBitmap, shadowMatrix, bitmapPaint);
	}

	@Override
	public BaseFilter[] createVariants(int width, int height) {
		return new BaseFilter[] { new SolidFrameFilter() };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.misc };
	}

	@Override
	public BaseFilter copy() {
		SolidFrameFilter result = new SolidFrameFilter();
		result.width = (ColorSliderDecorator) width.copy();
		result.setParams(result.width);
		return result;
	}

	public ColorSliderDecorator getWidthSlider() {
		return width;
	}
}
