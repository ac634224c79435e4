/*
 * Renders one preview thumbnail per filter from the current surface bitmap. generateThumbnails
 * scales that bitmap to cover a thumbnail, copies it once per filter and applies the filter with
 * RenderScript. The results go into the static thumbnails list in filter order. startGeneration
 * starts a ThumbnailWorker with two flags, waitForWorker joins it, and finishGeneration passes the
 * flags back to the EditorActivity. initRenderScript must run before any filter is drawn.
 */
package com.dralelia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.renderscript.RenderScript;

import com.dralelia.filter.BaseFilter;
import com.dralelia.filter.FilterSet;
import com.dralelia.image.ImageUtils;
import com.dralelia.surface.SurfaceBitmaps;
import com.smoothie.lite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThumbnailGenerator {

	EditorActivity context;
	/**
	 * Static, so the thumbnails outlive this generator. Index i matches filter i of the FilterSet
	 * built at thumbnail size.
	 */
	public static List thumbnails;
	private RenderScript renderScript;

	private static final String TAG = ThumbnailGenerator.class.getName();

	ThumbnailWorker worker;

	// scales the source to cover the target size and centers it
	private Matrix computeFitMatrix(int width, int height, int ww, int wh) {

		Matrix renderMatrix = new Matrix();

		float dx = 0;
		float dy = 0;
		float scale;

		// Compares aspect ratios by cross-multiplying. A wider source is fitted to the height and
		// centered horizontally. For example, 200x100 into 100x100 gives 200*100 > 100*100, scale
		// 1.0 and dx = (100-200)*0.5 = -50, which crops 50 px on each side.
		if (width * wh > ww * height) {
			scale = (float) wh / (float) height;
			dx = (ww - width * scale) * 0.5f;
		} else {
			scale = (float) ww / (float) width;
			dy = (wh - height * scale) * 0.5f;
		}

		renderMatrix.setScale(scale, scale);
		renderMatrix.postTranslate(dx, dy);
		return renderMatrix;
	}

	/**
	 * Handles a null list and skips null or already recycled entries. It then clears the static
	 * list and asks for garbage collection.
	 */
	public static void recycleThumbnails() {

		if (thumbnails != null)
			for (Object o : thumbnails) {
				Bitmap bitmap = (Bitmap) o;
				if (bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
			}

		thumbnails = null;
		System.gc();

	}

	public void initRenderScript() {
		renderScript = RenderScript.create(context);
	}

	public void startGeneration(boolean persisted, boolean showHistoryHint) {

		worker = new ThumbnailWorker(this, persisted, showHistoryHint);
		worker.start();

	}

	/**
	 * Reports the reload with the persisted flag, then shows the history hint only when it is
	 * requested.
	 */
	void finishGeneration(final boolean persisted, final boolean showHistoryHint) {

		context.onReloadDone(persisted);

		if (showHistoryHint)
			context.showHistoryHint();

	}

	public void generateThumbnails() {

		// Frees the previous set before the new bitmaps are allocated.
		recycleThumbnails();

		thumbnails = new ArrayList();

		// The thumbnail size is the gallery cell size minus 9 dp on each axis.
		int w = (int) (context.getResources().getDimensionPixelOffset(R.dimen.gallery_image_layout_width) - ImageUtils.dpToPx(9, context));
		int h = (int)(context.getResources().getDimensionPixelOffset(R.dimen.gallery_image_layout_height) - ImageUtils.dpToPx(9, context));
		Bitmap source = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Matrix matrix = computeFitMatrix(SurfaceBitmaps.getCurrentBitmap().getWidth(), SurfaceBitmaps.getCurrentBitmap().getHeight(), w, h);
		Canvas canvas = new Canvas(source);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);

		canvas.drawBitmap(SurfaceBitmaps.getCurrentBitmap(), matrix, paint);

		// Filters are created at the thumbnail size, not the photo size.
		List filters = FilterSet.forSize(source.getWidth(), source.getHeight(), context).getFilters();

		for (Iterator iterator = filters.iterator(); iterator.hasNext();) {

			BaseFilter filter = (BaseFilter) iterator.next();

			// Each filter draws from the shared unfiltered source into its own mutable copy, so
			// one filter's effect never carries into the next.
			Bitmap thumbnail = source.copy(Bitmap.Config.ARGB_8888, true);
			canvas = new Canvas(thumbnail);

			filter.drawFilterRs(canvas, source, thumbnail, context.getApplicationContext(), renderScript);
			filter.onEditEnd();
			thumbnails.add(thumbnail);

		}
		
	}

	/**
	 * Blocks until the worker thread ends. After an interrupt, join is tried again as long as
	 * isRunning reports true.
	 */
	public void waitForWorker() {

		if (worker != null)
			while (worker.isRunning()) {
				try {
					worker.join();
					break;
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}
			}

	}

}
