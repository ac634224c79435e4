/*
 * Contract for a filter thumbnail gallery: it is initialized with thumbnails and an action state,
 * reports selection to a GalleryListener, and can move to a filter within a category.
 */
package com.dralelia;

import android.content.Context;

import com.dralelia.filter.category.Category;

import java.util.List;

public interface FilterGalleryView extends IntListener{

	void initialize(Context ctx, List bitmaps, ActionState actionState);

	void setFilterAt(Category category, int position);

	void setItemVisible(int visibility, boolean flag);

	void setListener(GalleryListener listener);

	void reload();

	int getCurrentItem();

	boolean isShown();
	
	void setSelectedItem(int position);
	
	void hide();

}
