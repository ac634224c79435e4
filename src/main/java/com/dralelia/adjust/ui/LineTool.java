/*
 * Lets the user set an anchor and a length by dragging. A press stores the transformed touch point
 * as the anchor, and moves update a dashed preview line from the press to the finger. A release
 * stores the distance from the anchor as the length and may redraw with the filter. attach
 * registers the tool for touches and overlay drawing, and detach unregisters it and resets anchor
 * and length to the construction values.
 */
package com.dralelia.adjust.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;
import com.dralelia.surface.DrawDecorator;
import com.smoothie.lite.R;

public class LineTool extends ColorTool
	implements View.OnTouchListener, DrawDecorator {
	private transient EditorActivity editor;
	private transient BaseFilter filter;
	
	/**
	 * origin and defaultLength are the construction values that reset restores; anchor and length
	 * hold the current ones.
	 */
	private volatile ControlPoint origin;
	private float defaultLength;
	
	private transient Paint paint;
	private volatile ControlPoint startPoint;
	private volatile ControlPoint endPoint;
	
	private float length;
	private volatile ControlPoint anchor;
	
	
	private boolean dragging = false;
	
	
	public LineTool(ControlPoint origin, float length) {
		this.origin = origin;
		this.defaultLength = length;
		this.length = length;
		this.anchor = origin;
	}

	@Override
	public ColorTool copy() {
		// The copy takes the current anchor and length as its own defaults.
		return new LineTool(getAnchor(), getLength());
	}
	
	private void reset() {
		this.length = defaultLength;
		this.anchor = origin;
	}
	
	private void stopDrag() {
		if(this.editor != null) {
			this.editor.surfaceView.setTouchDown(false);
			this.dragging = false;
			// Clearing endPoint hides the preview line in drawOverlay.
			endPoint = null;
		}
	}
	
	private PathDashPathEffect createDashEffect() {
		Path path = new Path();
		float spread = 4.0f;
		path.moveTo(spread, 0.0f);
		path.lineTo(0.0f, -2.0f);
        path.lineTo(spread*2, -2.0f);
        path.lineTo(spread*3, 0.0f);
        path.lineTo(spread*2, 2.0f);
        path.lineTo(0.0f, 2.0f);
		
        return new PathDashPathEffect(path, 14f, 12f, PathDashPathEffect.Style.ROTATE);
	}
	
	@Override
	public void attach(EditorActivity act, BaseFilter filter) {
		this.editor = act;
		editor.surfaceView.getTouchDispatcher().addListener(this);
		editor.surfaceView.getDrawSurface().setDrawDecorator(this);
		paint = new Paint();
		paint.setColor(act.getResources().getColor(
            R.color.holo_blue_bright));
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAlpha(100);
		paint.setStrokeWidth(10);
		paint.setPathEffect(createDashEffect());
		this.filter = filter;
	}

	@Override
	public void detach() {
		// just in case we are in the middle of dragging.
		stopDrag();
		// Detaching discards the anchor and length from the last drag.
		reset();
		
		if(editor != null) {
			editor.surfaceView.getTouchDispatcher().removeListener(this);
			editor.surfaceView.getDrawSurface().setDrawDecorator(null);
		}
		editor = null;
		filter = null;
	}

	@Override
	public void pause() {
		detach();
	}

	@Override
	public void destroy() {
		detach();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// p is in the surface's transformed coordinates and is used for anchor and length; raw
		// coordinates feed only the preview.
		ControlPoint p = editor.surfaceView.transformPoint(new ControlPoint(event.getX(), event
            .getY()));
		
		if(editor.surfaceView.getDrawSurface().hitTest((int)event.getX(), (int)event.getY())) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
				editor.surfaceView.setTouchDown(true);
				anchor = new ControlPoint(p.posX, p.posY);
				startPoint = new ControlPoint(event.getX(), event.getY());
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	dragging = true;
				endPoint = new ControlPoint(event.getX(), event.getY());
				break;
	        case MotionEvent.ACTION_UP:
	        	dragging = false;
	        	endPoint = null;
	        	length = ImageUtils.distance(anchor, p);
	        	// A release on the press point gives distance 0, which is stored as 1 so the
	        	// length stays positive.
	        	if(length == 0)
	        		length = 1;
	        	// Short drags keep the new length without redrawing: a release 30 units from the
	        	// anchor stores 30, while 60 triggers a redraw.
	        	if(length > 50) {
	        		editor.surfaceView.drawFilterNow(filter);
	        	}
				editor.surfaceView.setTouchDown(false);
				break;
	        }
		} else {
			editor.surfaceView.setTouchDown(false);
			// Outside the hit area an active drag ends as it would on release, but it redraws at
			// any length.
			if (dragging) {
				dragging = false;
				endPoint = null;
	        	length = ImageUtils.distance(anchor, p);
	        	if(length == 0)
	        		length = 1;
	        	editor.surfaceView.drawFilterNow(filter);
			}
		}
		return false;
	}

	public float getLength() {
		return length;
	}

	public ControlPoint getAnchor() {
		return anchor;
	}
	
	public void setLength(float length) {
		this.length = length;
	}
	
	@Override
	public void drawOverlay(Canvas canvas) {
		// startPoint remains after release, so the line shows only while a move has set endPoint.
		if(startPoint != null && endPoint != null)
			canvas.drawLine(startPoint.posX, startPoint.posY, 
				endPoint.posX,
				endPoint.posY, 
				paint);
	}
}
