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

	private int height;
	private transient Context context;
	private CircleDecorator params2;
	private int width;

	/**
	 * Leaves params2 null, so drawFilter and copy need an instance from the three-argument
	 * constructor.
	 */
	protected SpherizeFilter() {
	}

	protected SpherizeFilter(int width, int height, Context context) {
		super(R.string.spherize_filter);
		this.width = width;
		this.height = height;
		this.params2 = new CircleDecorator(width, height, context);
		addParam(params2);
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void drawFilter(Canvas in, Bitmap src, Bitmap dest) {
		NativeFilters.spherizeFilter(dest, params2.getCenterX(), params2.getCenterY(), 1, params2.getRadius().intValue());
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
		// Uses the stored context, which is transient and must be set through setContext after
		// deserialisation.
		SpherizeFilter result = new SpherizeFilter(width, height, context);
		result.params2 = (CircleDecorator) params2.copy();
		result.setParams(result.params2);
		return result;
	}

}
