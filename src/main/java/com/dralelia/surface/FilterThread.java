/*
 * Runs one filter switch off the UI thread: when the draw thread is running it first animates the
 * bitmap matrix to the layout of the filter at index, then lays out the surface and releases and
 * reapplies that filter with redrawing paused. Progress goes to the handler as three messages that
 * carry index in arg2: arg1 1 before layout, MESSAGE_SET_FLAG after the filter is applied, and
 * arg1 2 at the end. running is true only while run executes.
 */
package com.dralelia.surface;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import com.dralelia.EditorActivity;
import com.dralelia.adjust.ui.Padding;
import com.dralelia.filter.BaseFilter;
import com.smoothie.lite.R;

public class FilterThread extends Thread {
	
	private Handler handler;
	
	private static final String logTag = FilterThread.class.getName();

	private DrawSurfaceBase controller;
	private int index;
	
	private boolean running;

	public FilterThread(int index, Handler handler, DrawSurfaceBase controller) {
		this.index = index;
		this.handler = handler;
		this.controller = controller;
	}

	private Matrix buildMatrix(BaseFilter filter) {
		EditorActivity host = controller.host;
		SurfaceBitmaps bitmaps = controller.bitmaps;
		
		Padding bounds = filter.computeBounds(host);

		// The filter's padding is widened by the gallery strip, added below it in portrait and to
		// the right in landscape, so the image is fitted into the area the gallery leaves free.
		Matrix matrix;
		
		if (host.isPortrait()) {
			matrix = bitmaps.computeMatrix((int) bounds.getLeft(), (int) bounds.getRight(), 
				(int) bounds.getBottom() + host.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.gallery_height),
				(int) bounds.getTop(), host);
		} else {
			matrix = bitmaps.computeMatrix((int) bounds.getLeft(), 
				(int) bounds.getRight() + host.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.gallery_list_width),
				(int) bounds.getBottom(), (int) bounds.getTop(), host);
		}

		return matrix;
	}

	private void animateMatrix() {
		BaseFilter filter = controller.host.getFilterAt(index);
		Matrix target = buildMatrix(filter);

		Matrix source = controller.bitmaps.getMatrix();
		
		new MatrixAnimator(source, target, controller).runToEnd();
	}
	
	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		running = true;
		
		if (!(controller.getDrawSurface().getDrawThread() == null)) {
			if (controller.getDrawSurface().getDrawThread().isRunning()) {
				animateMatrix();
			}
		}
		
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = index;
		handler.sendMessage(msg);

		BaseFilter filter = controller.host.getFilterAt(index);
		
		controller.layoutForGallery(filter.computeBounds(controller.host));
		controller.setRedrawing(false);
		
		// Keeps the release-and-apply phase at least 120 ms long before redrawing resumes: if
		// applying took 45 ms the thread sleeps 75 ms, and after 200 ms it sleeps max(0, -80) = 0.
		final long THRESHOLD = 120;
		
		long time = System.currentTimeMillis();
		
		filter.release();
		
		controller.applyFilter(index, false);
		
		Message appliedMsg = new Message();
		appliedMsg.arg1 = DrawSurfaceBase.MESSAGE_SET_FLAG;
		appliedMsg.arg2 = index;
		handler.sendMessage(appliedMsg);
		
		try {
			Thread.sleep(Math.max(0, THRESHOLD - (System.currentTimeMillis() - time)));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		controller.setRedrawing(true);

		Message doneMsg = new Message();
		doneMsg.arg1 = 2;
		doneMsg.arg2 = index;
		handler.sendMessage(doneMsg);

		running = false;
	}
}
