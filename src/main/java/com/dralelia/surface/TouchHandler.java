/*
 * Contract for objects that take touch events and can be reset.
 */
package com.dralelia.surface;

import android.view.MotionEvent;

public interface TouchHandler {
    boolean handleTouch(MotionEvent event);
    
    void reset();
}
