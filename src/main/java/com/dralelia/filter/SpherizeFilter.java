/*
 * Native spherize effect on the destination bitmap around a centre and radius that the user sets
 * through a CircleDecorator sized to the image. Instances come from createVariantsWithContext,
 * which passes the size and context to the three-argument constructor. The context is transient
 * and is restored through setContext. copy builds a filter from the stored size and context, then
 * swaps in a copy of the circle setting.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.adjust.ui.CircleDecorator;
import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

/**
 * Spherize view around center x and center y.
 */
public class SpherizeFilter extends BaseFilter {

	/**
	 * Image size the circle setting was built for, kept so copy can build a matching filter.
	 */
	private int height;
	private transient Context context;
	private CircleDecorator centerSetting;
	private int width;

	/**
	 * Leaves centerSetting null, so drawFilter and copy need an instance from the three-argument
	 * constructor.
	 */
	protected SpherizeFilter() {
	}

	protected SpherizeFilter(int width, int height, Context context) {
		super(R.string.spherize_filter);
		this.width = width;
		this.height = height;
		this.centerSetting = new CircleDecorator(width, height, context);
		addParam(centerSetting);
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void drawFilter(Canvas in, Bitmap src, Bitmap dest) {
		// Centre and radius come from the circle setting at draw time; the fourth argument is
		// always 1.
		NativeFilters.spherizeFilter(dest, centerSetting.getCenterX(), centerSetting.getCenterY(), 1, centerSetting.getRadius().intValue());
	}

	@Override
	public BaseFilter[] createVariantsWithContext(int width, int height, Context context) {
		return new BaseFilter[] { new SpherizeFilter(width, height, context) };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.funny };
	}

	@Override
	public BaseFilter copy() {
		SpherizeFilter result = new SpherizeFilter(width, height, context);
		result.centerSetting = (CircleDecorator) centerSetting.copy();
		result.setParams(result.centerSetting);
		return result;
	}

}
