/*
 * Applies a texture overlay, loaded from app assets, to the image through a native routine. The
 * prototype's createVariants returns five variants, each pairing an asset path with a name
 * resource and a preserveAlpha flag. That flag is used only as the isMovable answer, which
 * FilterSet uses to decide whether a variant is listed. The asset is loaded again on every draw.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dralelia.filter.category.Category;
import com.dralelia.image.ImageUtils2;
import com.smoothie.lite.R;

public class FxFilter extends BaseFilter {

	private String assetPath;
	private boolean preserveAlpha = false;

	/**
	 * Leaves assetPath null; FilterSet only uses this instance to create variants.
	 */
	public FxFilter() {
	}
	
	public FxFilter(String text, int nameId, boolean preserveAlpha) {
		super(nameId);
		assetPath = text;
		this.preserveAlpha = preserveAlpha;
	}
	
	@Override
	public void drawFilterWithContext(Canvas canvas, Bitmap src, Bitmap dest, Context ctx) {
		// canvas and src are not used; the native routine gets only dest and the asset bitmap.
		NativeFilters.fxFilter(dest, ImageUtils2.loadAsset(ctx, assetPath));
	}

	@Override
	public BaseFilter[] createVariants(int width, int height) {
		return new BaseFilter [] {
			new FxFilter("bitmaps/fx_washout.png", R.string.caretto, true),
			new FxFilter("bitmaps/fx_latte.png", R.string.mocca, false),
			new FxFilter("bitmaps/fx_bleach.png", R.string.bleach, false),
			new FxFilter("bitmaps/fx_vintage.png", R.string.vintage, true),
			new FxFilter("bitmaps/fx_instant.png", R.string.cortado, false)
		};
	}

	@Override
	public Category[] getCategories() {
		return new Category[] {
				Category.all,
				Category.artistic
		};
	}

	@Override
	public BaseFilter copy() {
		// Carries over the asset, the name id and the flag, so a copy draws and lists exactly like
		// the original.
		return new FxFilter(assetPath, getNameResId(), preserveAlpha);
	}
	
	@Override
	public boolean isMovable() {
		// True for the caretto and vintage variants, false for the other three.
		return preserveAlpha;
	}

}
