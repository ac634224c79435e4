/*
 * Serializable record of an arc between two control points, with radius, opacity and order; only
 * the radius can change after construction.
 */
package com.dralelia.brush;

import com.dralelia.image.ControlPoint;

import java.io.Serializable;

public class HandleArc implements Serializable {

    private ControlPoint start, end;

    private float radius;
    private int opacity;
    private int order;

    public HandleArc(ControlPoint start, ControlPoint end, float radius, int opacity, int order) {
        // start is always the point with the smaller x; when both x values are equal, the else
        // branch swaps them, so start becomes the given end.
        if (start.posX < end.posX) {
            this.start = start;
            this.end = end;
        } else {
            this.start = end;
            this.end = start;
        }

        this.radius = radius;
        this.opacity = opacity;
        this.order = order;
    }

    public ControlPoint getStart() {
        return start;
    }

    public void setRadius(float radius){
        this.radius = radius;
    }

    public ControlPoint getEnd() {
        return end;
    }

    public float getRadius() {
        return radius;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getOrder() {
        return order;
    }

}
