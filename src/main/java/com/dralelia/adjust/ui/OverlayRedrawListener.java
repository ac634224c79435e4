package com.dralelia.adjust.ui;

import android.graphics.Matrix;

import com.dralelia.image.AppLog;
import com.dralelia.surface.Command;

/**
 * Command that reapplies the owner's spotlight filter under the owner's lock.
 */
class OverlayRedrawListener implements Command {

    final CircleClipDecorator owner;

    OverlayRedrawListener(CircleClipDecorator owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.outerLock.lock();
        try {
            float values[] = new float[9];
            owner.editor.surfaceView.getBitmaps().getMatrix().getValues(values);
            // The matrix x-scale is used to compare the screen radius with the
            // image radius and logs them when they differ by more than half a pixel.
            if (Math.abs(owner.getRadius() - (owner.getDrawRadius() / values[Matrix.MSCALE_X])) > 0.5f) {
                AppLog.error(CircleClipDecorator.TAG, "Circle radius:" + owner.getRadius());
                AppLog.error(CircleClipDecorator.TAG, "Circle radius to draw:" + (owner.getDrawRadius() / values[Matrix.MSCALE_X]));
            }
            owner.editor.surfaceView.drawFilterNow(owner.filter);
        } finally {
            owner.outerLock.unlock();
        }
    }
}
