/*
 * Turns one-finger drags into pans and two-finger pinches into zooms of a shared matrix, writing
 * it only while holding the supplied lock. While no gesture is in progress each event is first
 * offered to the gesture listener, which can consume it; two taps close in time and place call its
 * reset. Pan and zoom both restart from a snapshot taken when the gesture starts or changes its
 * finger count.
 */
package com.dralelia.surface;

import android.content.Context;
import android.graphics.Matrix;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;

import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

public class TouchZoomListener implements View.OnTouchListener {
	private Matrix targetMatrix;
	/**
	 * Each move recomputes the matrix from this snapshot, so deltas are measured from gesture
	 * start and do not accumulate.
	 */
	Matrix savedMatrix = new Matrix();

	private boolean ignoreTouches = false;
	
	private final int doubleTapTimeout = 300;

	private int viewWidth;
	private int viewHeight;
	
	private ReentrantLock matrixLock;

	/**
	 * Two taps farther apart than this many pixels (20 dp) are not a double tap.
	 */
	private float tapSlop = 0;

	// We can be in one of these 2 states
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * 0 means no drag or zoom is in progress.
	 */
	int touchMode = 0;
	
	ControlPoint touchStart = new ControlPoint();;
	ControlPoint pinchCenter = new ControlPoint();;

	float baseSpacing = 1.0f;
	
	ControlPoint lastTapPoint = new ControlPoint();
	
	Date lastTapTime;

	private TouchHandler gestureListener;

	private boolean locked = false;

	private boolean gesturesEnabled = true;
	
	public TouchZoomListener(Matrix matrix, int width, int height, Context ctx, ReentrantLock lock) {
		this.matrixLock = lock;
		
		targetMatrix = matrix;
		viewWidth = width;
		viewHeight = height;
		
		tapSlop = ImageUtils.dpToPx(20.0f, ctx);
	}

	// Determine the space between the first two fingers
	private float spacing(MotionEvent event) {
		// Throws when the event holds fewer than two pointers; both callers catch that and return
		// false.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// Calculate the mid point of the first two fingers
	private void setMidpoint(ControlPoint point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2f, y / 2f);
	}

	public void setTargetMatrix(Matrix matrix) {
		targetMatrix = matrix;
	}

	public void setGestureListener(TouchHandler listener) {
		gestureListener = listener;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setGesturesEnabled(boolean enabled) {
		gesturesEnabled = enabled;
	}
	
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		// While locked or while a tool drags, every event is consumed and the matrix does not change.
		if (locked || !gesturesEnabled) {
			return true;
		}
		
		// The gesture listener only gets a chance while no drag or zoom is in progress
		if (touchMode == 0 && gestureListener != null) {
			if (gestureListener.handleTouch(event)) {
				return true;
			}
		}

		// ACTION_UP at the end of a drag or zoom is passed on too, so the gesture listener also
		// sees that finger lift.
		if (touchMode != 0 && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			if (gestureListener != null) {
				gestureListener.handleTouch(event);
			}
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				savedMatrix.set(targetMatrix);

				touchStart.set(event.getX(), event.getY());
				touchMode = DRAG;
				
				break;
			}

			case MotionEvent.ACTION_UP: {
				touchMode = 0;
				
				// Every up records its time and raw screen point; an up within 300 ms and under
				// tapSlop of the previous one counts as a double tap.
				if (lastTapTime != null) {		
					Date date = new Date();
					long ms = date.getTime() - lastTapTime.getTime();
					
					ControlPoint point = new ControlPoint(event.getRawX(), event.getRawY());
					
					if (ms < doubleTapTimeout) 
					 {
						float distance = ImageUtils.distance(point, lastTapPoint);
						if (distance < tapSlop && gestureListener != null) {
							gestureListener.reset();
		 				}
					}
				}
				
				lastTapTime = new Date();
				lastTapPoint = new ControlPoint(event.getRawX(), event.getRawY());

				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				// The pointer count still includes the lifting finger, so this runs when at most
				// one finger stays; the drag restarts from the remaining finger's position so the
				// image does not jump.
				if (event.getPointerCount() <= 2) {
					touchMode = DRAG;

					savedMatrix.set(targetMatrix);
							
					int index = event.getActionIndex() == 0 ? 1 : 0;
					touchStart.set(event.getX(index), event.getY(index));
				}
				
				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN: {
				try {
					baseSpacing = spacing(event);
				} catch (Exception e) { 
					return false;
				}
				
				// Pinches with fingers 10 px or less apart do not start a zoom; the mode stays as
				// it was.
				if (baseSpacing > 10f) {
					savedMatrix.set(targetMatrix);

					setMidpoint(pinchCenter, event);
					
					touchMode = ZOOM;
				}
				
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (touchMode == DRAG) {
					matrixLock.lock();
					
					try {
						targetMatrix.set(savedMatrix);
						targetMatrix.postTranslate(event.getX() - touchStart.posX, 
							event.getY() - touchStart.posY);
					} finally {
						matrixLock.unlock();
					}
				}
				
				if (touchMode == ZOOM) {
					float newDist = 0;
					
					try {
						newDist = spacing(event);
					} catch (Exception e) { 
						return false;
					}

					if (newDist > 10f) {
						matrixLock.lock();
						
						try {
							targetMatrix.set(savedMatrix);
							// Zoom is the ratio of the current to the starting finger spacing,
							// applied around the starting midpoint; with a saved scale of 0.5 and
							// ratio 0.3 the result 0.15 is below 0.2, so the ratio becomes 0.4 and
							// the scale stops at 0.2.
							float scale = (newDist / baseSpacing);
							
							float [] values = new float[9];
							targetMatrix.getValues(values);
							float newScale = scale * values[Matrix.MSCALE_X];
							
							final float MINIMUM_SCALE = 0.2f;
							
							if (newScale < MINIMUM_SCALE) {
								scale = MINIMUM_SCALE / values[Matrix.MSCALE_X];
							}
							
							targetMatrix.postScale(scale, scale, pinchCenter.posX, pinchCenter.posY);
						} finally {
							matrixLock.unlock();
						}
					}
				}
				
				break;
			}
		}

		try {
			// Every handled event blocks the calling thread for 10 ms before returning.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return true;
	}
}
