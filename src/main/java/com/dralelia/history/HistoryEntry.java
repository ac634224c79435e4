/*
 * Holds one history snapshot: a full-size copy behind a soft reference and a thumbnail scaled with
 * bounds 150 and 150. Background CacheWriter threads also write both to cache files. Once the soft
 * reference is cleared, or the transient fields are lost in deserialization, the getters reload
 * them from the stored cache paths.
 */
package com.dralelia.history;

import android.graphics.Bitmap;

import com.dralelia.image.ImageUtils;
import com.dralelia.image.ImageUtils2;

import java.io.Serializable;
import java.lang.ref.SoftReference;

public class HistoryEntry implements Serializable {
	private transient SoftReference softBitmap;
	private String largeCachePath;
	private transient Bitmap thumbnail;
	private String thumbCachePath;
	private String description;
	
	public HistoryEntry(Bitmap image, GestureHistory history, String desc) {
		description = desc;
		softBitmap = new SoftReference(image.copy(Bitmap.Config.ARGB_8888, true));
		thumbnail = ImageUtils.scaleBitmap(image, 150, 150, false, false);
		
		CacheWriter largeWriter = new CacheWriter((Bitmap) softBitmap.get(), history.getSessionPath());
		// The path is fixed in the CacheWriter constructor, so it is recorded before the write
		// thread starts.
		largeCachePath = largeWriter.getPath();
		largeWriter.start();
		
		CacheWriter thumbWriter = new CacheWriter(thumbnail, history.getSessionPath());
		thumbCachePath = thumbWriter.getPath();
		thumbWriter.start();
	}
	

	
	public SoftReference getImageRef() {
		// reload from the cache file once the soft reference has been cleared
		if(softBitmap == null || softBitmap.get() == null) {
			softBitmap = new SoftReference(ImageUtils2.decodeFile(largeCachePath, 1));
		}
		return softBitmap;
	}
	
	public String getDescription() {
		return description;
	}



	public void loadThumbnail() {
		// The thumbnail is decoded only when absent, so repeated dialog openings reuse it.
		if(thumbnail == null)
			thumbnail = ImageUtils2.decodeFile(thumbCachePath, 1);		
	}



	public Bitmap getThumbnail() {
		return thumbnail;
	}
	
}
