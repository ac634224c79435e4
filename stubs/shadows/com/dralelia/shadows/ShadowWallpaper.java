/*
 * Stand-in for the device's wallpaper service (android.app.WallpaperManager): a Robolectric shadow
 * written for this project. Robolectric's own WallpaperManager shadow names a class this
 * android-all lacks (android.app.wallpaper.WallpaperDescription): this one keeps the image it is
 * handed, for a test to read.
 */
package com.dralelia.shadows;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

@Implements(WallpaperManager.class)
public class ShadowWallpaper {
	private static Bitmap wallpaper;

	@Implementation
	protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
		wallpaper = BitmapFactory.decodeStream(data);
		// Always 1; crop hint and which are ignored.
		return 1;
	}

	/** The image last set as wallpaper. */
	public static Bitmap getWallpaper() {
		return wallpaper;
	}
}
