/*
 * Receives a gallery's item selection and the start and end of its scrolling.
 */
package com.dralelia;

public interface GalleryListener extends IntListener {
	
	void onItemSelected(IntListener galleryView, int position);
	
	void onScrollStart();
	
	void onScrollEnd();

}
