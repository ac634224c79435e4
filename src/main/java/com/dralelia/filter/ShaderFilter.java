package com.dralelia.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import com.dralelia.filter.category.Category;

/**
 * Draws the source bitmap composed with a given shader using the given blend mode.
 */
public class ShaderFilter extends BaseFilter {
	/**
	 * Shader and mode are transient, so after deserialisation they must be set again through
	 * setShader and setMode before drawing.
	 */
	public static final String CLASS_NAME = ShaderFilter.class.getName();

	private transient Shader shader;

	private transient PorterDuff.Mode mode;

	public ShaderFilter() {
	}

	public ShaderFilter(int titleResourceId) {
		super(titleResourceId);
	}

	protected ShaderFilter(int titleResourceId, Shader shader, PorterDuff.Mode mode) {
		super(titleResourceId);
		this.shader = shader;
		this.mode = mode;
	}

	@Override
	public void drawFilter(Canvas in, Bitmap src, Bitmap dest) {
		// REPEAT tiles the source if the paint ever samples outside its bounds.
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		// The source is the destination side of the blend and the configured shader the source
		// side, combined with mode.
		ComposeShader shaders = new ComposeShader(shader, this.shader, mode);
		getPaint().setShader(shaders);
		getPaint().setFilterBitmap(true);
		getPaint().setDither(true);
		getPaint().setAntiAlias(true);
		in.drawRect(0.0f, 0.0f, src.getWidth(), src.getHeight(), getPaint());
	}

	public void setMode(PorterDuff.Mode mode) {
		this.mode = mode;
	}

	public void setShader(Shader shader) {
		this.shader = shader;
	}

	/**
	 * Gives no variants and copy returns null, so this filter cannot be picked or duplicated from
	 * the variant list.
	 */
	@Override
	public BaseFilter[] createVariants(int width, int height) {
		return null;
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all };
	}

	@Override
	public BaseFilter copy() {
		return null;
	}
}
