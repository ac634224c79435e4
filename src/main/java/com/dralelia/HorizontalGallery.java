/*
 * Keeps two selection values: selectedFilter, an index into the whole filter list, and
 * selectedIndex, a child position in the row; the adapter converts between them. initialize builds
 * one child per adapter entry and must run before setSelectedItem, onClick or onIndexSelected,
 * since adapter is null until then.
 */
package com.dralelia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dralelia.filter.category.Category;
import com.smoothie.lite.R;

import java.util.List;

/**
 * Portrait filter gallery: the thumbnails of the current category in one scrolling row. A tap asks
 * the listener to load that filter; the item is marked once the surface starts loading it.
 */
public class HorizontalGallery extends HorizontalScrollView implements FilterGalleryView, View.OnClickListener {

	int itemWidth;
	int itemSpacing;
	// position of the marked item in the row
	int selectedIndex;
	// index of the marked filter in the whole filter list
	private int selectedFilter;
	private LinearLayout row;
	private FilterAdapter adapter;
	private GalleryListener listener;

	public HorizontalGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each item gets this fixed width and the row's full height.
		itemWidth = getResources().getDimensionPixelSize(R.dimen.gallery_image_layout_width);
		row = new LinearLayout(context);
		// The row is the scroll view's only child; every item goes into it.
		addView(row);
	}

	@Override
	public void initialize(Context ctx, List bitmaps, ActionState actionState) {
		adapter = new FilterAdapter(ctx, bitmaps, actionState.getCategory());
		// A second initialize replaces the items instead of appending to them.
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, row);
			item.setOnClickListener(this);
			row.addView(item, itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		setSelectedItem(actionState.getPosition());
	}

	@Override
	public void onClick(View item) {
		// The child's place in the row is its adapter position; the listener receives the
		// filter-list index.
		listener.onItemSelected(this, adapter.getFilterIndex(row.indexOfChild(item)));
	}

	@Override
	public void setFilterAt(Category category, int position) {
		// Only records the index; the marked child and the scroll position stay as they were.
		selectedFilter = position;
	}

	@Override
	public void setItemVisible(int visibility, boolean flag) {
		setVisibility(visibility);
	}

	@Override
	public void setListener(GalleryListener listener) {
		this.listener = listener;
	}

	@Override
	public void reload() {
		post(new ScrollRunnable(this));
	}

	@Override
	public int getCurrentItem() {
		return selectedFilter;
	}

	@Override
	public void setSelectedItem(int position) {
		selectedFilter = position;
		// For example, filter 7 may sit at row position 2 when the category holds a subset.
		selectedIndex = adapter.findPosition(position);
		for (int i = 0; i < row.getChildCount(); i++) {
			// Every child is set, so any previous mark is cleared.
			row.getChildAt(i).setSelected(i == selectedIndex);
		}
		post(new ScrollRunnable(this));
	}

	@Override
	public void hide() {
		// Before initialize there is no adapter, so this does nothing.
		if (adapter != null) {
			adapter.recycle();
		}
	}

	@Override
	public void onIndexSelected(int selectedIndex) {
		// The item is marked before the listener hears of it.
		setSelectedItem(selectedIndex);
		listener.onIndexSelected(selectedIndex);
	}

	@Override
	public void onIndexChanged(int selectedIndex) {
		listener.onIndexChanged(selectedIndex);
	}

}
