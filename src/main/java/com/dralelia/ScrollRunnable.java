/*
 * Scrolls the gallery so the selected item sits at the left edge, then redraws it.
 */
package com.dralelia;

class ScrollRunnable implements Runnable {
	final HorizontalGallery gallery;

	ScrollRunnable(HorizontalGallery gallery) {
		super();
		this.gallery = gallery;
	}

	public void run() {
		// Each item takes its width plus one spacing. For example, width 100, spacing 10 and index
		// 3 give scrollX 330.
		gallery.setScrollX(gallery.itemWidth * gallery.selectedIndex + gallery.selectedIndex * gallery.itemSpacing);
		gallery.invalidate();
	}
}
