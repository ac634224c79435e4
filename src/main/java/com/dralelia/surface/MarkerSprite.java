/*
 * Draggable on-screen pencil handle: it owns a Marker with the pencil bitmap, keeps its top-left
 * screen position, and moves with a single pointer while the marker's position follows the
 * handle's bottom-left corner. Screen points are mapped into image pixels through the controller's
 * bitmap matrix.
 */
package com.dralelia.surface;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dralelia.ActionState;
import com.dralelia.EditorActivity;
import com.dralelia.image.ControlPoint;
import com.smoothie.lite.R;

import java.io.Serializable;

public class MarkerSprite implements Serializable {
	
	/**
	 * Finger position at ACTION_DOWN; later moves are measured from it.
	 */
	private transient ControlPoint touchOffset = new ControlPoint();
	private volatile float posX;
	private volatile float posY;
	
	private boolean locked = false;
	private boolean dragging;
	
	private Marker marker;
	private Paint paint;

	private volatile float dragStartX;
	private volatile float dragStartY;
	
	private int pointerId;
	
	int touchState = 0;
	
	private DrawSurfaceBase controller;
	
	public MarkerSprite(EditorActivity host, DrawSurfaceBase controller, ActionState action, 
		int x, int y) {
		marker = new Marker(host, action);
		
		this.posX = x;
		this.posY = y;

		paint = new Paint();
		paint.setColor(host.getResources().getColor(R.color.holo_blue_dark));
		paint.setAlpha(60);
		paint.setAntiAlias(true);
		
		this.controller = controller;
	}
	
	/**
	 * Maps a screen point into image pixels in place and returns the same object: subtract the
	 * screen position of image (0,0), then divide by the matrix scale entries. With origin (100,
	 * 50) and scale 2, point (300, 250) becomes (100, 100). It also stores scaleX on the bitmaps.
	 */
	public ControlPoint toImageCoords(ControlPoint point) {
		Point origin = getScreenOrigin();
		
		float values[] = new float[9];
		controller.getBitmaps().getMatrix().getValues(values);
		float scaleX = values[Matrix.MSCALE_X];
		float scaleY = values[Matrix.MSCALE_Y];
		
		point.posX -= origin.x;
		point.posY -= origin.y;
		
		point.posX /= scaleX;
		point.posY /= scaleY;
		
		controller.getBitmaps().setScale(scaleX);
		return point;
	}
	
	public void lock() {
		locked = true;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				dragging = true;
				
				marker.incrementCounter();

				// Only this pointer moves the sprite; moves reported for another pointer set
				// dragging to false.
				pointerId = event.getPointerId(event.getActionIndex());
							
				touchState = 1;
				dragStartX = posX;
				dragStartY = posY;
				touchOffset.set(event.getX(), event.getY());
				marker.setPosition(getAnchorPoint());
				
				break;

			case MotionEvent.ACTION_UP:
				dragging = false;
				touchState = 0;
				pointerId = -1;
				marker.setPosition(null);
				
				break;

			case MotionEvent.ACTION_MOVE:
				int pid = event.getPointerId(event.getActionIndex());
							
				if (pid == pointerId) {
					dragging = true;
					
					// Moves by the finger's offset from its down position: started at x 40 with
					// the finger down at 100, a move to 130 puts posX at 70.
					posX = dragStartX + event.getX() - touchOffset.posX;
					posY = dragStartY + event.getY() - touchOffset.posY;
					
					marker.setPosition(getAnchorPoint());
				} else {
					dragging = false;
				}
				
				break;

			case MotionEvent.ACTION_OUTSIDE:
				break;

			default:
				dragging = false;
		}

		return dragging;
	}
	
	/**
	 * The marker's working point is the bottom-left corner of the pencil bitmap, not the top-left
	 * posX, posY.
	 */
	public ControlPoint getAnchorPoint() {
		ControlPoint point = new ControlPoint();
		point.set(getPosX(), getBottom());
		return point;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public boolean isDragging() {
		return dragging;
	}

	public RectF getBounds() {
		return new RectF(posX, posY, posX + marker.getWidth(), 
			posY + marker.getHeight());
	}
	
	public boolean isActive() {
		return (touchState != 0);
	}
	
	public float getPosX() {
		return posX;
	}
	
	public float getPosY() {
		return posY;
	}
	
	public float getBottom() {
		return posY + marker.getHeight();
	}

	public void unlock() {
		locked = false;
	}
	
	public void recycle() {
		marker.recycle();
	}

	public Point getScreenOrigin() {
		float[] points = { 0, 0 };
		controller.getBitmaps().getMatrix().mapPoints(points);
		return new Point((int) points[0], (int) points[1]);
	}
	
	public Marker getMarker() {
		return marker;
	}
	
	public Paint getPaint() {
		return paint;
	}
}
