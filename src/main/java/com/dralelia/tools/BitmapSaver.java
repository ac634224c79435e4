package com.dralelia.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dralelia.image.ImageFormat;
import com.dralelia.image.ImageUtils2;

import java.io.IOException;

/**
 * What the crop & rotate tool has done to the picked image: the photo (un-rotated), the angle
 * and the crop rectangle in the photo's coordinates. Kept across configuration changes.
 */
public class BitmapSaver {

	private Bitmap photo;
	/** Degrees clockwise, a multiple of 90 in [0, 360). */
	private float angle;
	private RectF crop;

	/** A new photo starts unturned and uncropped. */
	public void setPhoto(Bitmap photo) {
		this.photo = photo;
		angle = 0;
		crop = new RectF(0, 0, photo.getWidth(), photo.getHeight());
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public float getAngle() {
		return angle;
	}

	public void rotate(float degrees) {
		// Adding 360 keeps the result non-negative for turns down to -360; example: 0 - 90 gives
		// 270.
		angle = (angle + degrees + 360) % 360;
	}

	public RectF getCrop() {
		return crop;
	}

	public void setCrop(RectF crop) {
		this.crop = crop;
	}

	/**
	 * Writes the photo turned by the angle and cut to the crop rectangle, as the save service
	 * does at full size, and returns the file's path.
	 */
	public String save(String fileName) throws IOException {
		Matrix matrix = new Matrix();
		matrix.setRotate(angle);
		RectF turned = new RectF(crop);
		// Rotating about the origin can give negative bounds; the translate moves their top-left
		// to (0, 0). Example: a 400 x 300 crop turned 90 maps to 300 wide, 400 high, left at -300.
		matrix.mapRect(turned);
		matrix.postTranslate(-turned.left, -turned.top);
		Bitmap preview = Bitmap.createBitmap(Math.round(turned.width()), Math.round(turned.height()),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		new Canvas(preview).drawBitmap(photo, matrix, paint);
		String path = ImageUtils2.saveToFile(preview, ImageFormat.jpeg, fileName);
		// The preview is needed only for the write.
		preview.recycle();
		return path;
	}
}
