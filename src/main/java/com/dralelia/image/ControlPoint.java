/*
 * Mutable, serializable 2D point used for spline control points and sampled output. It can be
 * built from coordinates or from a MotionEvent's touch position, and set or copyFrom overwrite
 * both coordinates in place.
 */
package com.dralelia.image;

import android.view.MotionEvent;

import java.io.Serializable;

public class ControlPoint implements Serializable {
	public float posX;
	public float posY;
	
	public ControlPoint(){
		
	}
	
	public ControlPoint(float posX, float posY){
		this.posX=posX;
		this.posY=posY;	
	}
	
	public ControlPoint(MotionEvent e){
		this.posX=e.getX();
		this.posY=e.getY();	
	}
	
	public void set(float x, float y){
		this.posX=x;
		this.posY=y;
	}

	public void copyFrom(ControlPoint fixedPoint) {
		this.posX= fixedPoint.posX;
		this.posY= fixedPoint.posY;
	}
}
