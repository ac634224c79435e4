/*
 * Renders a photo edit at save resolution on a background worker and saves it to the gallery, or
 * sets it as wallpaper. onHandleIntent takes a reply Messenger from the intent and runs saveImage.
 * It answers with arg1 0 on success, 3 when memory runs out and 1 on any other exception, and
 * progress messages carry arg1 4. saveImage picks a sample size, decodes the image, may rotate and
 * crop it, applies the filters in order and blends brush strokes through drawSaveData. The
 * rotation helpers share one matrix scheme: rotate about the centre, then shift so the rotated
 * bounding box starts at 0,0.
 */
package com.dralelia;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Pair;

import com.dralelia.brush.HandleArc;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.AppLog;
import com.dralelia.image.ImageFormat;
import com.dralelia.image.ImageUtils2;
import com.smoothie.lite.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SaveImageService extends IntentService {
	private final IBinder binder = new SaveImageBinder(this);
	/**
	 * Sentinel start for the min and max scans, so any real coordinate replaces it on the first
	 * comparison.
	 */
	private final float largeFloat = 1000000000;

	public SaveImageService() {
		super("SaveImageService");

	}

	/**
	 * Doubles the sample size until the sampled pixel count is at most 1,170,000; e.g. 4000x3000
	 * with sampleSize 1 gives 12,000,000, then 3,000,000, then 750,000, so 4 is returned.
	 */
	private int fitSampleSize(int sampleSize, Pair sizeOfBitmap) {
		while (((Integer) sizeOfBitmap.first * (Integer) sizeOfBitmap.second)
				/ (sampleSize * sampleSize) > 1170000)
			sampleSize *= 2;
		return sampleSize;
	}

	/**
	 * Doubles the sample size until width times height over its square is at most maxSize million;
	 * e.g. 4000x3000 with maxSize 5 and sampleSize 1 gives 12,000,000, then 3,000,000, so 2 is
	 * returned.
	 */
	private int computeSampleSize(int sampleSize, Pair sizeOfBitmap, int maxSize) {
		AppLog.error("Save Image Service", "Size limit" + maxSize * 1000000);
		AppLog.error(
				"Save Image Service",
				"Size:"
						+ ((Integer) sizeOfBitmap.first * (Integer) sizeOfBitmap.second)
						/ (sampleSize * sampleSize));
		while (((Integer) sizeOfBitmap.first * (Integer) sizeOfBitmap.second)
				/ (sampleSize * sampleSize) > maxSize * 1000000) {
			AppLog.error("Save Image Service", "Quality" + sampleSize);
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * Returns the saved file path. An OutOfMemoryError anywhere inside sends a failure progress
	 * message and becomes a ProcessingException, which onHandleIntent reports as arg1 3.
	 */
	private String saveImage(Intent intent, Messenger messenger)
			throws ProcessingException, IOException {
		try {
			FilterSettings filterSettings = (FilterSettings) intent
					.getSerializableExtra("Save Data");
			// baseCount is how many full-size bitmaps the memory loop budgets for: three, plus one
			// when strokes need an unfiltered snapshot.
			int baseCount = 3;
			if (filterSettings.getStrokes().size() > 0)
				baseCount++;
			boolean hasTransform = hasTransform(filterSettings);
			if (hasTransform)
				baseCount = Math.max(baseCount, 3);

			LabelPair labelPair = (LabelPair) intent.getSerializableExtra("image");
			Pair imagedims = ImageUtils2.getImageSize(labelPair.getSourcePath());
			int sampleSize = filterSettings.getScale();
			// lower_resolution caps the image near 1.17 megapixels; otherwise the settings' size
			// limit applies.
			if (intent.getBooleanExtra("lower_resolution", false))
				sampleSize = fitSampleSize(sampleSize, imagedims);
			else
				sampleSize = computeSampleSize(sampleSize, imagedims,
						filterSettings.getSizeLimit());

			// Without a Memory extra the budget starts from the VM's maximum heap. For 4000x3000
			// and baseCount 3 the loop needs 144,000,000 bytes at sample size 1 and 36,000,000 at
			// 2, tested against availableMemory on every pass.
			long availableMemory = intent.getLongExtra("Memory", Runtime
					.getRuntime().maxMemory());

			// Each bitmap costs width*height*4 bytes divided by sampleSize squared; keep doubling the
			// sample size until baseCount of them fit the budget. The int product can overflow for
			// very large images.
			while (((Integer) imagedims.first * (Integer) imagedims.second * 4
					* baseCount)
					/ (sampleSize * sampleSize) > availableMemory(availableMemory))
				sampleSize *= 2;

			filterSettings.setScale(sampleSize);
			Paint paint = new Paint();
			paint.setDither(true);
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);

			// decodeFile reads the scale just stored by setScale; the ARGB_8888 copy is mutable so
			// filters and strokes can draw into it, and the decoded original is recycled at once.
			Bitmap bitmap = ImageUtils2.decodeFile(labelPair.getSourcePath(),
					filterSettings.getScale());
			Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			AppLog.error("Save Image Service", "Bitmap size:"
					+ copyBitmap.getWidth() + "x" + copyBitmap.getHeight());

			bitmap.recycle();
			bitmap = null;
			System.gc();
			// Transformed bitmap
			if (hasTransform)
				copyBitmap = rotateAndCrop(copyBitmap,
						filterSettings.getAngle(), new RectF(filterSettings
								.getCropStart().posX, filterSettings
								.getCropStart().posY, filterSettings
								.getCropEnd().posX, filterSettings.getCropEnd().posY),
						filterSettings);

			Bitmap unfiltered = null;
			// The pre-filter snapshot is taken only when strokes exist, since drawSaveData needs
			// it only to paint stroked areas back.
			if (filterSettings.getStrokes().size() != 0) {
				unfiltered = Bitmap.createBitmap(copyBitmap.getWidth(),
						copyBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				new Canvas(unfiltered).drawBitmap(copyBitmap, 0, 0, paint);
			}
			List<BaseFilter> filters = filterSettings.getFilters();
			Canvas resultCanvas = new Canvas(copyBitmap);

			Bitmap filterInput = Bitmap.createBitmap(copyBitmap.getWidth(),
					copyBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas inputCanvas = new Canvas(filterInput);
			// Filter values were set against the editor preview; e.g. a 2000 px wide bitmap with a
			// 500 px preview gives 4.0, used by applyScale and the brush strokes.
			float scale = (float) copyBitmap.getWidth()
					/ (float) filterSettings.getPreviewWidth();

			// Filters run in list order, each on the previous output; a scaled copy draws so the
			// stored filter keeps its preview values.
			for (int i = 0; i < filters.size(); i++) {
				BaseFilter filter = (BaseFilter) filters.get(i);
				filter.setContext(SaveImageService.this);
				BaseFilter scaledFilter = filter.copy();
				scaledFilter.applyScale(scale, getApplicationContext());
				sendProgress(getResources().getString(R.string.applying) + " "
						+ getResources().getString(scaledFilter.getNameResId())
						+ getResources().getString(R.string.filter) + " .",
						messenger, 4);

				Paint inputPaint = new Paint();
				inputPaint.setFilterBitmap(true);
				// filterInput receives the current result before each filter so the filter can read
				// the input while writing into copyBitmap through resultCanvas.
				inputCanvas.drawBitmap(copyBitmap, 0, 0, inputPaint);
				scaledFilter.drawFilterWithContext(resultCanvas, filterInput, copyBitmap,
						getApplicationContext());
				scaledFilter.onEditEnd();
			}
			System.gc();

			// Must follow every filter, since it blends the unfiltered snapshot back where strokes
			// were recorded.
			drawSaveData(intent, copyBitmap, unfiltered, resultCanvas, scale);

			if (unfiltered != null && !unfiltered.isRecycled()) {
				unfiltered.recycle();
				unfiltered = null;
			}

			if (intent.getBooleanExtra("save_as_wallpaper", false))
				sendProgress(
						getResources().getString(R.string.setting_wallpaper),
						messenger, 4);
			else
				sendProgress(
						getResources()
								.getString(R.string.saving_to_sd_card),
						messenger, 4);

			// The File format extra picks the encoding; onHandleIntent passes this path to
			// setWallpaper.
			String filepath = ImageUtils2.saveToGallery(
					copyBitmap,
					getApplicationContext(),
					(ImageFormat) intent
							.getSerializableExtra("File format"));
			copyBitmap.recycle();
			System.gc();
			return filepath;
		} catch (OutOfMemoryError e) {
			sendProgress(getResources().getString(R.string.saving_failed_memory), messenger, 4);
			e.printStackTrace();
			System.gc();
			throw new ProcessingException();
		}
	}

	/**
	 * Where brush strokes were recorded, lets the unfiltered image show through the filtered one.
	 * unfiltered must be non-null whenever the settings hold strokes.
	 */
	private void drawSaveData(Intent intent, Bitmap copyBitmap,
			Bitmap unfiltered, Canvas resultCanvas, float scale) {
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Bitmap filtered = Bitmap.createBitmap(copyBitmap.getWidth(),
				copyBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas filteredCanvas = new Canvas(filtered);
		// filtered keeps the result before resultCanvas is overwritten by the unfiltered
		// snapshot.
		filteredCanvas.drawBitmap(copyBitmap, 0, 0, paint);
		// The settings are read again from the Save Data extra rather than passed in.
		ArrayList<HandleArc> strokes = ((FilterSettings) intent
				.getSerializableExtra("Save Data")).getStrokes();
		AppLog.error("Save Image Service", "Size:" + strokes.size());
		if (strokes.size() != 0) {
			// Paints the unfiltered snapshot over the filtered image; the filtered pixels come
			// back from the filtered copy outside the strokes.
			resultCanvas.drawBitmap(unfiltered, 0, 0, null);
			// The snapshot is reused as the stroke mask: wiped to fully transparent with SRC, then
			// each stroke is painted with its opacity as alpha.
			Canvas maskCanvas = new Canvas(unfiltered);
			Paint clearPaint = new Paint();
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			clearPaint.setAntiAlias(true);
			clearPaint.setColor(0xffff0000);
			clearPaint.setAlpha(0);
			maskCanvas.drawRect(0, 0, unfiltered.getWidth(),
					unfiltered.getHeight(), clearPaint);
			for (HandleArc arc : strokes) {
				drawBrushStroke(arc, maskCanvas, scale);
			}
			Paint maskPaint = new Paint();
			maskPaint.setFilterBitmap(false);
			maskPaint.setAntiAlias(false);
			// DST_OUT removes filtered pixels in proportion to mask alpha, so a full-opacity
			// stroke leaves a hole and a half-opacity one leaves half the filtered colour.
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			filteredCanvas.drawBitmap(unfiltered, 0, 0, maskPaint);
			unfiltered = null;
			// The holed filtered copy over the unfiltered result gives filtered pixels outside
			// strokes and unfiltered ones inside, with blurred edges mixing both.
			resultCanvas.drawBitmap(filtered, 0, 0, null);
			filtered.recycle();
			filtered = null;
			System.gc();
		}
	}

	/**
	 * A RemoteException is only printed, so a lost progress message never stops the save; every
	 * caller here passes 4.
	 */
	private void sendProgress(String description, Messenger messenger, int result) {
		Message message = new Message();
		message.arg1 = result;
		Bundle bundle = new Bundle();
		bundle.putString("description", description);
		message.setData(bundle);
		try {
			messenger.send(message);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * A transform is needed when a rotation is set or the crop differs from the full 0,0 to photo
	 * width and height area.
	 */
	private boolean hasTransform(FilterSettings filterSettings) {
		// Without a crop start nothing counts as a transform, even when an angle is set.
		if (filterSettings.getCropStart() == null)
			return false;
		if ((filterSettings.getAngle() != 0))
			return true;
		// The crop end must be non-null whenever the crop start is set, or this throws.
		if (filterSettings.getCropEnd().posX != filterSettings.getPhotoWidth())
			return true;
		if (filterSettings.getCropEnd().posY != filterSettings.getPhotoHeight())
			return true;
		if (filterSettings.getCropStart().posX != 0)
			return true;
		if (filterSettings.getCropStart().posY != 0)
			return true;
		return false;
	}

	/**
	 * Maps the four corners through a rotation about the origin and returns the x extent of their
	 * bounding box; e.g. 400x300 gives 300 at 90 degrees and about 495 at 45.
	 */
	public float getRotatedWidth(float rotation, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);

		float[] points = { 0, 0, bitmap.getWidth(), 0, 0, bitmap.getHeight(),
				bitmap.getWidth(), bitmap.getHeight() };
		matrix.mapPoints(points);
		return Math.abs(maxX(points) - minX(points));
	}

	/**
	 * Even indexes hold x in the interleaved x,y array; odd ones hold y.
	 */
	float minX(float[] points) {
		float min = largeFloat;
		for (int i = 0; i < points.length; i += 2)
			min = Math.min(min, points[i]);
		return min;
	}

	/**
	 * getTotalPss is in kilobytes, hence the 1024; e.g. 268,435,456 with a PSS of 40,000 KB gives
	 * 268,435,456 - 40,960,000 - 5,242,880 = 222,232,576 bytes.
	 */
	public long availableMemory(long startMemory) {
		ActivityManager activityManager = (ActivityManager) SaveImageService.this
				.getSystemService(Context.ACTIVITY_SERVICE);
		int[] myPid = { android.os.Process.myPid() };
		android.os.Debug.MemoryInfo[] memoryInfo = activityManager
				.getProcessMemoryInfo(myPid);

		long nativeHeapSize = memoryInfo[0].getTotalPss() * 1024;
		long reserveMemory = 1024 * 1024 * 5;
		return (startMemory - nativeHeapSize - reserveMemory);
	}

	/**
	 * Returns a new bitmap with the rotated image cut to the crop and recycles the bitmap passed
	 * in, so callers must switch to the result.
	 */
	public Bitmap rotateAndCrop(Bitmap bitmap, float rotation,
			RectF normalizedCropRect, FilterSettings filterSettings) {
		// Centre to origin, rotate, then shift by half the rotated bounding box so the whole
		// rotated image lands at positive coordinates.
		Matrix transformMatrix = new Matrix();
		transformMatrix.setTranslate(-(float) bitmap.getWidth() / 2,
				-(float) bitmap.getHeight() / 2);
		transformMatrix.postRotate(rotation);
		transformMatrix.postTranslate(getRotatedWidth(rotation, bitmap) / 2,
				getRotatedHeight(rotation, bitmap) / 2);

		float[] points = { 0, 0, filterSettings.getPhotoWidth(),
				filterSettings.getPhotoHeight() };
		float deltaWidth = getRotatedWidth(rotation, bitmap);

		transformMatrix.mapPoints(points);
		// Scale from editor coordinates to rotated-bitmap pixels, taken from how wide the mapped
		// photo width becomes.
		deltaWidth = deltaWidth / Math.abs(points[2] - points[0]);

		// The crop rectangle is scaled in place; saveImage builds it fresh for this call.
		normalizedCropRect.left *= deltaWidth;
		normalizedCropRect.right *= deltaWidth;
		normalizedCropRect.bottom *= deltaWidth;
		normalizedCropRect.top *= deltaWidth;

		RectF transformedCrop = new RectF(normalizedCropRect);
		transformMatrix.mapRect(transformedCrop);

		float realWidth = getRotatedWidth(rotation, bitmap);
		float realHeight = getRotatedHeight(rotation, bitmap);

		// Clamps the mapped crop to the rotated bitmap so the source rectangle below stays inside
		// transformedBitmap.
		RectF normalizeRectangle = new RectF(Math.max(0, transformedCrop.left),
				Math.max(0, transformedCrop.top), Math.min(realWidth,
						transformedCrop.right), Math.min(transformedCrop.bottom,
						realHeight));
		int newWidth = (int) (normalizeRectangle.right - normalizeRectangle.left);
		int newHeight = Math.abs((int) (normalizeRectangle.bottom - normalizeRectangle.top));

		transformMatrix.mapRect(getBitmapRect(bitmap));
		Bitmap transformedBitmap = Bitmap.createBitmap(
				(int) getRotatedWidth(rotation, bitmap),
				(int) getRotatedHeight(rotation, bitmap), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(transformedBitmap);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setAntiAlias(true);
		canvas.drawBitmap(bitmap, transformMatrix, paint);
		bitmap.recycle();
		bitmap = null;
		System.gc();
		// If clamping leaves zero width or height, createBitmap throws and onHandleIntent answers
		// arg1 1.
		Bitmap canvasBitmap = Bitmap.createBitmap(newWidth, newHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(canvasBitmap);
		// Stretches the clamped region over the whole new bitmap, whose size came from the same
		// rectangle, so the scale is about 1.
		canvas2.drawBitmap(transformedBitmap, new Rect(
				(int) normalizeRectangle.left, (int) normalizeRectangle.top,
				(int) normalizeRectangle.right, (int) normalizeRectangle.bottom),
				new Rect(0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight()), paint);

		transformedBitmap.recycle();
		transformedBitmap = null;
		System.gc();
		return canvasBitmap;
	}

	public RectF getBitmapRect(Bitmap bitmap) {
		return new RectF(0, bitmap.getHeight(), bitmap.getWidth(),
				0);
	}

	/**
	 * Scales the arc's points and radius in place, then stamps blurred circles of three quarters
	 * of the scaled radius along the line; the blur uses the radius before scaling.
	 */
	void drawBrushStroke(HandleArc arc, Canvas canvas, float scaleBrush) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		paint.setAlpha(arc.getOpacity());
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(arc.getRadius() / 4, BlurMaskFilter.Blur.NORMAL));
		arc.getStart().posX = arc.getStart().posX * scaleBrush;
		arc.getStart().posY = arc.getStart().posY * scaleBrush;
		arc.getEnd().posX = arc.getEnd().posX * scaleBrush;
		arc.getEnd().posY = arc.getEnd().posY * scaleBrush;
		arc.setRadius(arc.getRadius() * scaleBrush);
		float radius = arc.getRadius() * 3 / 4;

		double numofMarks = 2;

		// Equal x values draw one circle at the start, whatever the y distance.
		if (arc.getStart().posX == arc.getEnd().posX) {
			canvas.drawCircle(arc.getStart().posX, arc.getStart().posY, radius, paint);
		} else {
			// step along x from the start point, drawing at least one circle
			float x = arc.getStart().posX;
			float startX = arc.getStart().posX;
			float endX = arc.getEnd().posX;
			float startY = arc.getStart().posY;
			float endY = arc.getEnd().posY;
			do {
				// y on the line through start and end
				float linearY = (endY - startY) / (endX - startX) * (x - startX) + startY;
				double theta = Math.atan((endY - startY) / (endX - startX));
				canvas.drawCircle(x, linearY, radius, paint);
				// theta is the slope angle, so each step moves about half the scaled radius along
				// the line; e.g. radius 20 on a flat stroke steps 10 px under circles of radius
				// 15. If the end lies left of the start, the loop stops after its first circle.
				x = (float) (Math.cos(theta) * arc.getRadius() / numofMarks + x);
			} while (x < endX);
		}
	}

	/**
	 * Same corner mapping as getRotatedWidth, returning the y extent; e.g. 400x300 at 90 degrees
	 * gives 400.
	 */
	public float getRotatedHeight(float rotation, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);

		float[] points = { 0, 0, bitmap.getWidth(), 0, 0, bitmap.getHeight(),
				bitmap.getWidth(), bitmap.getHeight() };
		matrix.mapPoints(points);
		return Math.abs(maxY(points) - minY(points));
	}

	float maxX(float[] points) {
		float max = -largeFloat;
		for (int i = 0; i < points.length; i += 2)
			max = Math.max(max, points[i]);
		return max;
	}

	float minY(float[] points) {
		float min = largeFloat;
		for (int i = 1; i < points.length; i += 2)
			min = Math.min(min, points[i]);
		return min;
	}

	float maxY(float[] points) {
		float max = -largeFloat;
		for (int i = 1; i < points.length; i += 2)
			max = Math.max(max, points[i]);
		return max;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Progress and the final result all go through this Messenger, so it must be present.
		Messenger messenger = (Messenger) intent.getExtras().get("MESSENGER");
		System.gc();
		try {
			String filepath = saveImage(intent, messenger);
			// The gallery file is saved first and then set as wallpaper; only the gallery branch
			// sends result_path.
			if (intent.getBooleanExtra("save_as_wallpaper", false)) {
				ImageUtils2.setWallpaper(filepath, getApplicationContext());
				
				 Message message = new Message();
				 message.arg1 = 0;
				 Bundle bundle = new Bundle();
				 bundle.putString("description",
				 getResources().getString(R.string.wallpaper_set));
				 message.setData(bundle);
				 messenger.send(message);
				 return;
			} else {
				Message message = new Message();
				message.arg1 = 0;
				Bundle bundle = new Bundle();
				bundle.putString("result_path", filepath);
				bundle.putString("description", getResources()
						.getString(R.string.save_successfull));
				message.setData(bundle);
				messenger.send(message);

			}
		} catch (ProcessingException e) {
			// arg1 3 marks running out of memory, with save_as_wallpaper echoed back.
			Message message = new Message();
			message.arg1 = 3;
			try {
				AppLog.error("Save Image Service", "Finished out of memory");
				Bundle bundle = new Bundle();
				bundle.putBoolean("save_as_wallpaper",
						intent.getBooleanExtra("save_as_wallpaper",
								false));
				message.setData(bundle);
				messenger.send(message);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			// IOException and a RemoteException from the success sends also land here as a bare
			// arg1 1.
			e.printStackTrace();
			Message message = new Message();
			message.arg1 = 1;
			try {
				messenger.send(message);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}

		System.gc();
		AppLog.error("Save Image Service", "FInish Serviceee");
	}
}
