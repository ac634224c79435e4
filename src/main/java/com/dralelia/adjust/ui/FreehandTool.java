/*
 * Lets the user draw one straight segment over the editor surface. A press records the segment's
 * start, moves collect touch positions for a dashed preview line, and a release records the end
 * and redraws with the filter. attach registers the tool as touch listener and draw decorator, and
 * detach undoes both and restores the segment given at construction. The touch handler and
 * drawOverlay share the point list, whose reads and writes take its lock.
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
import com.dralelia.image.ComparablePair;
import com.dralelia.surface.DrawDecorator;
import com.smoothie.lite.R;

import java.util.ArrayList;
import java.util.List;

public class FreehandTool extends ConfigPanel
	implements View.OnTouchListener, DrawDecorator {
	
	private static final String TAG = FreehandTool.class.getName();
	
	private transient EditorActivity editor;
	private transient BaseFilter filter;
	
	private transient Paint paint;
	private volatile List points;
	
	private boolean dragging = false;
	
	private ComparablePair startSegment;
	private ComparablePair currentSegment;
	
	/**
	 * The two new ControlPoints make currentSegment's ends separate objects from startSegment's,
	 * so touch edits never reach the start segment that detach restores from.
	 */
	public FreehandTool(ComparablePair startSegment) {
		points = new ArrayList();
		this.startSegment = startSegment;
		this.currentSegment = new ComparablePair(new ControlPoint(), new ControlPoint());
		((ControlPoint)currentSegment.first).copyFrom((ControlPoint)this.startSegment.first);
		((ControlPoint)currentSegment.second).copyFrom((ControlPoint)this.startSegment.second);
	}

	@Override
	public ColorTool copy() {
		// The copy uses this tool's current segment as its own start segment, and the constructor
		// gives the copy fresh point objects.
		return new FreehandTool(getSegment());
	}
	
	/**
	 * Does nothing before attach, so dragging and points are kept until an editor is set.
	 */
	private void cancelDrag() {
		if(this.editor != null) {
			this.editor.surfaceView.setTouchDown(false);
			this.dragging = false;
			clearPoints();
		}
	}
	
	/**
	 * The stamp spans x 0 to 12 and y -2 to 2. It is placed every 14 pixels with phase 12 and
	 * rotated along the line, which leaves a 2 pixel gap between dashes.
	 */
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
		this.filter = filter;
		editor.surfaceView.getTouchDispatcher().addListener(this);
		editor.surfaceView.getDrawSurface().setDrawDecorator(this);
		paint = new Paint();
		paint.setColor(act.getResources().getColor(
            R.color.holo_blue_bright));
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Set after setColor, which would otherwise replace the alpha; 100 of 255 makes the
		// preview translucent.
		paint.setAlpha(100);
		paint.setPathEffect(createDashEffect());
		paint.setStrokeWidth(8.0f);
		
	}

	@Override
	public void detach() {
		// just in case we are in the middle of dragging.
		cancelDrag();
				
		// cancelDrag and the listener removal both need editor, so it is cleared only at the end.
		if(editor != null) {
			editor.surfaceView.getTouchDispatcher().removeListener(this);
			editor.surfaceView.getDrawSurface().setDrawDecorator(null);
		}
		// Restoring the start segment drops any segment the user drew while attached.
		if(currentSegment != null) {
			((ControlPoint)currentSegment.first).copyFrom((ControlPoint)startSegment.first);
			((ControlPoint)currentSegment.second).copyFrom((ControlPoint)startSegment.second);
		}
		
		editor = null;
		filter = null;
	}

	@Override
	public void pause() {
		// Pausing fully detaches, so the tool must be attached again to receive touches.
		detach();
	}
	
	@Override
	public void destroy() {
		detach();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// p, transformed by the surface, goes into the segment, while raw event coordinates feed
		// the overlay list.
		ControlPoint p = editor.surfaceView.transformPoint(new ControlPoint(event.getX(), event
            .getY()));
		
		if(editor.surfaceView.getDrawSurface().hitTest((int)event.getX(), (int)event.getY())) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        // A press only marks the start; dragging stays false until a move, so drawOverlay
	        // draws nothing for a tap.
	        case MotionEvent.ACTION_DOWN:
				editor.surfaceView.setTouchDown(true);
				((ControlPoint)currentSegment.first).set(p.posX, p.posY);
				addPoint(new ControlPoint(event.getX(), event
			            .getY()));
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	dragging = true;
				addPoint(new ControlPoint(event.getX(), event
			            .getY()));
				break;
	        // The release sets the segment end, empties the preview and redraws with the filter.
	        case MotionEvent.ACTION_UP:
	        	dragging = false;
	        	((ControlPoint)currentSegment.second).set(p.posX, p.posY);
	        	clearPoints();
				editor.surfaceView.drawFilterNow(filter);
				editor.surfaceView.setTouchDown(false);
				break;
	        }
		} else {
			// Leaving the hit area ends an active drag at the current position, as a release
			// would, and also sets redrawing; with no drag, only the touch-down flag is cleared.
			editor.surfaceView.setTouchDown(false);
			if (dragging) {
				dragging = false;
				((ControlPoint)currentSegment.second).set(p.posX, p.posY);
				clearPoints();
				editor.surfaceView.drawFilterNow(filter);
				editor.surfaceView.setRedrawing(true);
			}

		}
		// Returns false, so the event is reported as not consumed.
		return false;
	}

	public void addPoint(ControlPoint p) {
		synchronized (points) {
			// Stores a fresh copy under the lock that drawOverlay also takes.
			points.add(new ControlPoint(p.posX, p.posY));
		}
	}
	
	public ComparablePair getSegment() {
		// Returns the live pair, so callers see later touch edits.
		return this.currentSegment;
	}
	
	public void clearPoints() {
		synchronized (points) {
			points.clear();
		}
	}
	
	@Override
	public void drawOverlay(Canvas canvas) {
		// Assumes at least one point; a move normally follows a press, which adds the first point.
		// dragging is read under the list's lock, so a release cannot clear the list in between.
		synchronized (points) {
			if(dragging)
				canvas.drawLine(((ControlPoint)points.get(0)).posX, ((ControlPoint)points.get(0)).posY, 
						((ControlPoint)points.get(points.size()-1)).posX,
						((ControlPoint)points.get(points.size()-1)).posY, 
						paint);
		}
	}
	
}
