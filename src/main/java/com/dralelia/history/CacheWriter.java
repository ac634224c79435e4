package com.dralelia.history;

import android.graphics.Bitmap;

import com.dralelia.image.ImageFormat;
import com.dralelia.image.ImageUtils2;

import java.io.File;

/**
 * Writes one bitmap to a JPEG file on its own thread; the name is the creation time in
 * milliseconds and a running count, so two writers made in the same millisecond get two paths.
 */
class CacheWriter extends Thread {
	private static int count;
	private Bitmap bitmap;
	private String path;
	public CacheWriter(Bitmap bitmap, String sessionPath) {
		this.bitmap = bitmap;
		path = ImageUtils2.appDir + File.separator + sessionPath
				+ File.separator + System.currentTimeMillis() + "_" + count++ + ".cache";
	}
	
	public String getPath() {
		return path;
	}
	
	@Override
	public void run() {
		try {
			ImageUtils2.saveToFile(bitmap, ImageFormat.jpeg, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
