/*
 * Abstract base for filters that draw the image shrunk onto a repeating background. Each draw
 * fills the source-sized area with the subclass's tile through a repeating shader. It then draws
 * the source scaled by the settings panel's current value and centered. Subclasses provide the
 * tile bitmap and the SliderPanel.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.dralelia.adjust.ui.SliderPanel;

public abstract class TiledBitmapFilter extends BaseFilter {

	public TiledBitmapFilter(int nameId) {
		super(nameId);
		// The inherited paint carries the tile shader; smoothing keeps the repeated tile from
		// looking jagged.
		getPaint().setFilterBitmap(true);
		getPaint().setAntiAlias(true);
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
	}

	public abstract Bitmap getTileBitmap();
	
	/**
	 * A separate paint with no shader, used to draw the scaled source over the tiles.
	 */
	transient Paint bitmapPaint;
	public abstract SliderPanel getSettings();

	@Override
	public void drawFilterWithContext(Canvas canvas, Bitmap src, Bitmap dest, Context ctx) {
        Bitmap tile = getTileBitmap();
		// A new shader is made on each draw, so a tile bitmap that changes is picked up on the
		// next draw.
		final BitmapShader shader =
                   new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		getPaint().setShader(shader);
		
		// The fill covers the source's size, not the canvas's, starting at the origin.
		canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), getPaint());		
		
		// draws the source scaled down and centered over the tiled background
		Matrix m = new Matrix();
		float tx, ty, sx, sy;
		sx = sy = getSettings().getCurrentValue().floatValue();
		// The offset centers the scaled image: with width 1000 and value 0.8 the image is 800 wide
		// and tx is (1000 - 800) / 2 = 100, so 100 px of tile shows on each side.
		tx = (src.getWidth() - src.getWidth() * getSettings().getCurrentValue().floatValue()) / 2;
		ty = (src.getHeight() - src.getHeight() * getSettings().getCurrentValue().floatValue()) / 2;
		// Scale first and then translate, so the offset is in already-scaled canvas pixels and is
		// not scaled again.
		m.setScale(sx, sy);
		m.postTranslate(tx, ty);
		canvas.drawBitmap(src, m, bitmapPaint);
	}
	
}
