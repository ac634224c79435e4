/*
 * Stand-in for the window behind a SurfaceView (android.view.SurfaceView's surface), which
 * Robolectric's holder does not have off a device: a Robolectric shadow written for this project.
 */
package com.dralelia.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The holder's canvas draws into a bitmap the size of the view, and each posted frame is kept, so a
 * test reads the screen the DrawThread shows.
 */
@Implements(SurfaceView.class)
public class ScreenShadow extends ShadowSurfaceView {
	private volatile Bitmap posted;
	private volatile boolean locked;

	@RealObject SurfaceView view;
	private final SurfaceHolder holder = new SurfaceHolder() {
		Bitmap screen;
		final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return view.getWidth() > 0;
			}
		};

		public Canvas lockCanvas() {
			locked = true;
			if (screen == null)
				screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(screen);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			posted = screen.copy(Bitmap.Config.ARGB_8888, false);
			locked = false;
		}

		public Surface getSurface() {
			return surface;
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, view.getWidth(), view.getHeight());
		}

		// Callbacks are dropped here, so surfaceCreated and the others never fire, unlike a
		// device, where SurfaceView calls them.
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
	};

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The last frame posted, null before the first. */
	public Bitmap getPosted() {
		return posted;
	}

	/** Whether a frame is being drawn (its canvas locked, not yet posted). */
	public boolean isLocked() {
		return locked;
	}
}
