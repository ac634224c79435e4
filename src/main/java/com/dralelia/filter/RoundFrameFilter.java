/*
 * Draws the source image as a rounded rectangle scaled to 90% and centred on a white background,
 * with its corner radius taken from a percent slider (20 to 80, default 40). The image is painted
 * through a clamped bitmap shader set on the filter's shared paint. The translate and scale sit
 * inside save/restore, so they don't carry over to later drawing on the canvas.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dralelia.adjust.ui.PercentSliderDecorator;
import com.dralelia.adjust.ui.SliderPanel;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

public class RoundFrameFilter extends BaseFilter {
	SliderPanel radius = new PercentSliderDecorator(20.0, 80.0, 40.0, "Radius", true);

	public RoundFrameFilter() {
		super(R.string.round_frame);
		addParam(radius);
		getPaint().setAntiAlias(true);
		getPaint().setFilterBitmap(true);
	}

	@Override
	public void drawFilter(Canvas in, Bitmap src, Bitmap dest) {
		in.drawColor(Color.WHITE);
		float decorationBoundsWidth = 0.9f;
		float decorationBoundsHeight = 0.9f;

		// Margin that centres the 90% box. For example, a width of 1000 gives left = (1000 - 900)
		// / 2 = 50.
		float left = (src.getWidth() - (src.getWidth() * decorationBoundsWidth)) / 2.0f;
		float top = (src.getHeight() - (src.getHeight() * decorationBoundsHeight)) / 2.0f;

		Shader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		getPaint().setShader(shader);

		RectF rect = new RectF(0, 0, src.getWidth(), src.getHeight());
		// The radius is in the unscaled rectangle's units, so the 0.9 scale shrinks it on screen:
		// 40 draws as 36 pixels.
		float rx = radius.getCurrentValue().floatValue();
		float ry = rx;
		in.save();
		in.translate(left, top);
		in.scale(decorationBoundsWidth, decorationBoundsHeight);

		in.drawRoundRect(rect, rx, ry, getPaint());
		in.restore();
	}

	@Override
	public BaseFilter[] createVariants(int width, int height) {
		return new BaseFilter[] { new RoundFrameFilter() };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.misc };
	}

	@Override
	public BaseFilter copy() {
		RoundFrameFilter result = new RoundFrameFilter();
		// The new filter gets a copy of this filter's slider, not the default one its constructor
		// added, and registers it through setParams.
		result.radius = (SliderPanel) radius.copy();
		result.setParams(result.radius);
		return result;
	}
}
