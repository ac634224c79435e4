/*
 * Covers everything outside a user-set circle with black. drawSpotlight fills a bitmap with the
 * filter's black paint, then clears a circle at the decorator's centre and radius to transparent.
 * drawFilter lays that mask over the canvas. The mask is the cached bitmap when createCache has
 * made it and it isn't recycled; otherwise a new image-sized bitmap is made for each draw.
 * clearCache drops the cached one. The circle setting, size and context need the three-argument
 * constructor.
 */
package com.dralelia.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dralelia.EditorActivity;
import com.dralelia.adjust.ui.CircleClipDecorator;
import com.dralelia.adjust.ui.CircleDecorator;
import com.dralelia.filter.category.Category;
import com.dralelia.hints.HintRenderer;
import com.smoothie.lite.R;

public class SpotlightFilter extends BaseFilter {

	/**
	 * Reusable mask; drawSpotlight repaints all of it each time, so nothing from an earlier draw
	 * remains.
	 */
	private transient Bitmap cachedBitmap;
	private transient Context context;
	private int width, height;
	private CircleDecorator centerSetting;

	/**
	 * Leaves the circle setting null and the paint unset, like the no-argument constructors of the
	 * other circle filters.
	 */
	public SpotlightFilter() {
	}

	public SpotlightFilter(int width, int height, Context context) {
		super(R.string.spotlight_filter);
		this.context = context;
		centerSetting = new CircleClipDecorator(width, height, context);
		addParam(centerSetting);
		this.width = width;
		this.height = height;
		initPaint();
	}

	private void initPaint() {
		getPaint().setColor(Color.BLACK);
		getPaint().setAntiAlias(true);
	}

	private Bitmap getOrCreateBitmap() {
		// The fallback bitmap is not stored, so without createCache each draw allocates a new one.
		return cachedBitmap == null || cachedBitmap.isRecycled() ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : cachedBitmap;
	}

	@Override
	public String getName(Activity activity) {
		return CircleDecorator.TAG;
	}

	@Override
	public void applyScale(float scale, Context context) {
		centerSetting.scale(scale);
		width = (int) (width * scale);
		height = (int) (height * scale);
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
		centerSetting.setContext(context);
	}

	public void drawSpotlight(Bitmap bitmap) {
		Canvas spotlightCanvas = new Canvas(bitmap);
		spotlightCanvas.drawPaint(getPaint());
		float centerX;
		float centerY;
		float radius;
		float strokeSize = 3f;
		// Subtracting the 3-pixel stroke makes the hole smaller than the decorator's circle: a
		// radius of 100 clears 97.
		radius = centerSetting.getRadius() - strokeSize;
		centerX = centerSetting.getCenterX();
		centerY = centerSetting.getCenterY();
		Paint clearPainter = new Paint();
		clearPainter.setAntiAlias(true);
		clearPainter.setFilterBitmap(true);
		clearPainter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// CLEAR makes the circle's pixels fully transparent, so the image shows through there once
		// the mask is drawn.
		spotlightCanvas.drawCircle(centerX, centerY, radius, clearPainter);
	}

	@Override
	public void draw(Canvas in, Activity activity) {
		String hintName = activity.getResources().getString(R.string.instructions);
		String message = activity.getResources().getString(R.string.spotlight_message);
		HintRenderer.drawHint(hintName, message, in, (EditorActivity) activity, centerSetting, this);
	}

	@Override
	public void drawFilter(Canvas in, Bitmap src, Bitmap dest) {
		Bitmap bitmap = getOrCreateBitmap();
		drawSpotlight(bitmap);
		// The mask is drawn at the origin at its own size, so it lines up only when width and
		// height match the image on the canvas.
		in.drawBitmap(bitmap, 0, 0, getPaint());
	}

	@Override
	public BaseFilter[] createVariantsWithContext(int width, int height, Context context) {
		return new BaseFilter[] { new SpotlightFilter(width, height, context) };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.misc };
	}

	@Override
	public BaseFilter copy() {
		SpotlightFilter result = new SpotlightFilter(width, height, context);
		result.centerSetting = (CircleDecorator) centerSetting.copy();
		result.setParams(result.centerSetting);
		return result;
	}

	@Override
	public boolean isMovable() {
		return true;
	}

	@Override
	public boolean isCommittable() {
		return true;
	}

	public void createCache() {
		// Sized from the current width and height, so it must be made again after applyScale to
		// match a new size.
		cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public void clearCache() {
		cachedBitmap = null;
	}

}
