/*
 * Moves the controller's bitmap matrix from a source to a target translation and scale in
 * accelerating, time-scaled steps. runToEnd registers the animator in the controller's command
 * list with preview and touch-down set and saving off, then polls the remaining distance until it
 * is zero or stops changing; each execute call advances the matrix one step. finishAnimation
 * undoes those flags and deregisters.
 */
package com.dralelia.surface;

import android.graphics.Matrix;

import com.dralelia.image.ImageUtils;

public class MatrixAnimator implements Command {
	private static final String logTag = MatrixAnimator.class.getName();
	private DrawSurfaceBase controller;

	private long lastTime = -1;
	private long currentTime;
	private float translateX = 0;
	private float translateY = 0;
	private float stepDelta;
	private float targetScale;
	
	private Matrix matrix;
	
	private float[] targetValues;
	private float[] startValues;
	
	private float totalDeltaX;
	private float totalDeltaY;

	private float currentScale;
	
	private float stepX;
	private float stepY;

	private float remainingX;
	private float remainingY;
	private float scaleStep;
	private float baseStep;
	
	private float totalSteps = 0;
	
	public MatrixAnimator(Matrix source, Matrix target, DrawSurfaceBase controller) {
		this.controller = controller;
		
		baseStep = ImageUtils.dpToPx(2.0f, controller.host);
		
		matrix = controller.getBitmaps().getMatrix();
		
		targetValues = new float[9];
		target.getValues(targetValues);
		
		startValues = new float[9];
		source.getValues(startValues);
		
		remainingX = targetValues[Matrix.MTRANS_X] - startValues[Matrix.MTRANS_X];
		remainingY = targetValues[Matrix.MTRANS_Y] - startValues[Matrix.MTRANS_Y];

		totalDeltaX = remainingX;
		totalDeltaY = remainingY;
		
		translateX = startValues[Matrix.MTRANS_X];
		translateY = startValues[Matrix.MTRANS_Y];
		
		// The step count is the larger translation distance in units of 2 dp: with dx 300 px, dy
		// -120 px and a 4 px step that gives 75 steps, so stepX starts at 4 and stepY at -1.6.
		totalSteps = Math.max(Math.abs(remainingX), Math.abs(remainingY)) / baseStep;

		totalSteps = Math.abs(totalSteps);
		
		scaleStep = (targetValues[Matrix.MSCALE_Y] - startValues[Matrix.MSCALE_Y]) / totalSteps;
		targetScale = targetValues[Matrix.MSCALE_Y];
		
		stepX = remainingX / totalSteps;
		stepY = remainingY / totalSteps;
		currentScale = startValues[Matrix.MSCALE_Y];
	}
	
	private void finishAnimation() {
		controller.setSaveable(true);
		controller.setTouchDown(false);		
		controller.getCommandList().remove(this);
		controller.setPreview(false);
	}
	
	@Override
	public void execute() {
		// Each call speeds up: stepX grows by an 80th of the full distance, 3.75 px in the
		// example, and the scale step grows the same way.
		stepX += totalDeltaX / 80.0f;
		stepY += totalDeltaY / 80.0f;
	
		scaleStep += (targetValues[Matrix.MSCALE_Y] - startValues[Matrix.MSCALE_Y]) / 80.0f;

		currentTime = System.currentTimeMillis();

		// The first call acts as if 25 ms had passed, so it moves exactly one step.
		if (lastTime == -1) {
			lastTime = currentTime - 25;
		}
		
		// compute current translation state
		stepDelta = Math.min(Math.abs(remainingX), Math.abs(stepX * (currentTime - lastTime) / 25.0f));
		// Movement is scaled by elapsed time over 25 ms and clamped to what remains, so the
		// translation lands exactly on the target and remainingX reaches 0.
		translateX += stepDelta * Math.signum(remainingX);
		remainingX = remainingX - stepDelta * Math.signum(remainingX);
		
		stepDelta = Math.min(Math.abs(remainingY), Math.abs(stepY * (currentTime - lastTime) / 25.0f));
		translateY += stepDelta * Math.signum(remainingY);
		remainingY = remainingY - stepDelta * Math.signum(remainingY);

		// compute current scale state
		currentScale += scaleStep * (currentTime - lastTime) / 25.0f;

		// The scale is clamped at the target from whichever side it approaches.
		if (scaleStep < 0) {
			if (currentScale < targetScale) {
				currentScale = targetScale;
			}
		}
		
		if (scaleStep > 0) {
			if (currentScale > targetScale) {
				currentScale = targetScale;
			}
		}

		// update current time
		lastTime = currentTime;

		if (totalSteps != 0) {
			// The matrix is rebuilt as a uniform scale followed by a translation, so every other
			// entry of the live matrix goes back to identity.
			matrix.reset();
			matrix.postScale(currentScale, currentScale);
			matrix.postTranslate(translateX, translateY);
		}
	}

	public void runToEnd() {
		controller.setPreview(true);
    	controller.getCommandList().add(this);
		controller.setTouchDown(true);
		controller.setSaveable(false);
		
		final long threshold = 200;

		double x = getRemainingX();
		double y = getRemainingY();
		
		long time = System.currentTimeMillis();
		
		// Stops when both remainders are zero, or when they have not changed for over 200 ms, as
		// when nothing runs execute.
		while (Math.abs(getRemainingX()) > 0 || Math.abs(getRemainingY()) > 0) {
			try {
				Thread.sleep(50);
				
				if (x != getRemainingX() || y != getRemainingY()) {
					x = getRemainingX();
					y = getRemainingY();
					
					time = System.currentTimeMillis();
				}
				
				if (System.currentTimeMillis() - time > threshold) {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		finishAnimation();
	}

	public double getRemainingX() {
		return remainingX;
	}

	public double getRemainingY() {
		return remainingY;
	}
}
