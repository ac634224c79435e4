package com.dralelia.dialogs;

import com.dralelia.EditorActivity;
import com.smoothie.lite.R;

import java.io.Serializable;

/**
 * Serializable marker settings; defaults come from resources, with radius in pixels.
 */
public class AdjustSettings implements Serializable {
    private int opacity, radius;
    private boolean unusedFlag = false;

    public AdjustSettings(EditorActivity activity) {
        this.opacity = activity.getResources().getInteger(R.integer.default_opacity);
        // Radius is stored in pixels to match the range the adjust dialog maps onto.
        this.radius = activity.getResources().getDimensionPixelSize(R.dimen.default_radius);
    }

    /**
     * @return the opacity
     */
    public int getOpacity() {
        return opacity;
    }

    /**
     * @param opacity the opacity to set
     */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    /**
     * @return the radius
     */
    public int getRadius() {
        return radius;
    }

    /**
     * @param radius the radius to set
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }
}
