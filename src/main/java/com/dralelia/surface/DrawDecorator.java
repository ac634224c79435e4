package com.dralelia.surface;

import android.graphics.Canvas;

/**
 * Hook for drawing an overlay on top of each frame.
 */
public interface DrawDecorator {
    /**
     * Draws an overlay on the surface.
     * 
     * @param canvas The canvas on which to draw the overlay.
     */
    void drawOverlay(Canvas canvas);
}
