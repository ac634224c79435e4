/*
 * Undoes the last stroke on a painting bitmap by dropping it from the stroke list, clearing the
 * canvas and redrawing the remaining strokes through the surface, then asks the surface to
 * refresh.
 */
package com.dralelia.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dralelia.brush.HandleArc;

import java.util.ArrayList;

public class PaintingController {
	
	public DrawSurfaceBase surface;
	
	public PaintingController() {
		super();
	}
	
	protected void refreshSurface() {
		surface.refreshView();
	}
	
	public void setSurface(DrawSurfaceBase surface) {
		this.surface = surface;
	}

	public void revertLastStroke(ArrayList strokes, Bitmap bitmap, Canvas canvas) {
		if (strokes.size() == 0) {
			refreshSurface();
			return;
		}
		
		int last = ((HandleArc) strokes.get(strokes.size() - 1)).getOrder();
		
		// A stroke may span several HandleArc entries sharing one order value; all trailing
		// entries with the last order go, so orders 1,1,2,2,2 leave 1,1.
		while (strokes.size() > 0 && last == ((HandleArc) strokes.get(strokes.size() - 1)).getOrder()) {
			strokes.remove(strokes.size() - 1);
		}
		
		Paint fill = new Paint();
		fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		fill.setAntiAlias(true);
		fill.setColor(Color.BLACK);
		fill.setAlpha(0);
		
		canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), 
			fill);
		
		for (int i = 0; i < strokes.size(); i++) {
			surface.drawStroke((HandleArc) strokes.get(i));
		}
		
		refreshSurface();
	}
}
