/*
 * Callback HintView uses to paint one hint onto its dimmed canvas.
 */
package com.dralelia.hints;

import android.app.Activity;
import android.graphics.Canvas;

public interface HintDrawer {
	void draw(Canvas canvas, Activity context);
}
