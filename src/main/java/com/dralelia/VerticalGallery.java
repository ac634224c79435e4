package com.dralelia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralelia.filter.category.Category;

import java.util.List;

/**
 * Landscape filter gallery: the thumbnails of the current category in a list down the right side.
 * A tap asks the listener to load that filter; the item is marked once the surface starts loading
 * it.
 */
public class VerticalGallery extends ListView implements FilterGalleryView, AdapterView.OnItemClickListener {

	// index of the marked filter in the whole filter list
	private int selectedFilter;
	private FilterAdapter adapter;
	private GalleryListener listener;

	public VerticalGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Single choice, so setItemChecked unmarks the previous item.
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(this);
	}

	@Override
	public void initialize(Context ctx, List bitmaps, ActionState actionState) {
		adapter = new FilterAdapter(ctx, bitmaps, actionState.getCategory());
		setAdapter(adapter);
		setSelectedItem(actionState.getPosition());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position counts within the current category; the listener gets the whole-list
		// index.
		listener.onItemSelected(this, adapter.getFilterIndex(position));
	}

	@Override
	public void setFilterAt(Category category, int position) {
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
		// Scrolls back to the checked item without rebuilding.
		setSelection(getCheckedItemPosition());
	}

	@Override
	public int getCurrentItem() {
		return selectedFilter;
	}

	@Override
	public void setSelectedItem(int position) {
		selectedFilter = position;
		// findPosition maps the whole-list index to this category's list position; checking and
		// scrolling use the same value.
		setItemChecked(adapter.findPosition(position), true);
		setSelection(adapter.findPosition(position));
	}

	@Override
	public void hide() {
		// Null until initialize has run.
		if (adapter != null) {
			adapter.recycle();
		}
	}

	@Override
	public void onIndexSelected(int selectedIndex) {
		// Marks the item before telling the listener.
		setSelectedItem(selectedIndex);
		listener.onIndexSelected(selectedIndex);
	}

	@Override
	public void onIndexChanged(int selectedIndex) {
		listener.onIndexChanged(selectedIndex);
	}

}
