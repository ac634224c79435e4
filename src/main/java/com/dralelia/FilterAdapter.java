/*
 * Backs a gallery of filter thumbnails. The constructor builds the filter list from FilterSet and
 * resizes each filter to the gallery cell size. setCategory then pairs each filter with the bitmap
 * at the same index and keeps only the pairs that belong to the category. getView draws a cell
 * from one pair, adds the customize overlay for filters with parameters, and colors the cell from
 * the current category. findPosition and getFilterIndex translate between indexes in the full
 * filter list and positions among the shown pairs.
 */
package com.dralelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.filter.BaseFilter;
import com.dralelia.filter.FilterSet;
import com.dralelia.filter.category.Category;
import com.dralelia.image.AppLog;
import com.smoothie.lite.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {

	private static final String TAG = FilterAdapter.class.getName();
	/**
	 * Each entry is a Pair of (BaseFilter, thumbnail Bitmap) for the current category. It starts
	 * empty, so getCount returns 0 when the constructor gets no bitmaps.
	 */
	private List pairs = new ArrayList();
	private List bitmaps;
	private Context context;
	/**
	 * This is the full filter list from FilterSet, and index i lines up with index i of bitmaps.
	 * It stays null when the constructor gets an empty bitmaps list.
	 */
	private ArrayList filters;
	private Category currentCategory;
	/**
	 * Decoded once and shared by every cell whose filter has parameters.
	 */
	private Bitmap customizeBitmap;
	private Bitmap backgroundBitmap;

	public FilterAdapter(Context context, List bitmaps, Category currentCategory) {

		this.bitmaps = bitmaps;

		customizeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.customize_filter);
		backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_background);

		// With no bitmaps there is no size to build filters for. In that case filters, context and
		// currentCategory stay null and nothing is shown.
		if (bitmaps.size() != 0) {

			filters = FilterSet.forSize(((Bitmap) bitmaps.get(0)).getWidth(), ((Bitmap) bitmaps.get(0)).getHeight(), context).getFilters();
			this.context = context;
			// Replaces the first bitmap's size with the gallery cell size before any pairs are
			// built.
			initThumbnailSize(context);
			setCategory(currentCategory);

		}

	}

	/**
	 * Tells each filter the gallery cell size in pixels, read from the layout dimensions.
	 */
	private void initThumbnailSize(Context context) {

		int width = context.getResources().getDimensionPixelSize(R.dimen.gallery_image_layout_width);
		int height = context.getResources().getDimensionPixelSize(R.dimen.gallery_image_layout_height);

		for (BaseFilter baseFilter : (ArrayList<BaseFilter>) filters) {

			baseFilter.onSizeChanged(width, height, context);

		}
	}

	/**
	 * Uses the category's light color in the selected, checked, activated, pressed and focused
	 * states, and its dark color otherwise. StateListDrawable takes the first state set that
	 * matches, so the catch-all dark entry must stay last.
	 */
	private StateListDrawable createSelectorBackground() {

		StateListDrawable stateListDrawable = new StateListDrawable();

		ColorDrawable light = new ColorDrawable(context.getResources().getColor(currentCategory.getLightColor()));

		ColorDrawable dark = new ColorDrawable(context.getResources().getColor(currentCategory.getDarkColor()));

		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, light);
		stateListDrawable.addState(new int[] { android.R.attr.state_checked }, light);
		stateListDrawable.addState(new int[] { android.R.attr.state_activated }, light);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, light);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, light);
		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, dark);
		stateListDrawable.addState(new int[] { }, dark);

		return stateListDrawable;
	}

	/**
	 * Compares filters by reference. It returns 0 when the filter at index i is not in the current
	 * category, so such a filter maps to the first cell.
	 */
	public int findPosition(int i) {

		for (int j = 0; j < pairs.size(); j++)
			if (((Pair) pairs.get(j)).first == filters.get(i))
				return j;

		return 0;
	}

	// index in the whole filter list of the filter shown at this position
	public int getFilterIndex(int position) {
		// The inverse of findPosition, but indexOf matches with equals rather than by reference.
		return filters.indexOf(((Pair) pairs.get(position)).first);
	}

	/**
	 * Recycles only the two shared overlay bitmaps. The thumbnails in bitmaps are dropped but not
	 * recycled here.
	 */
	public void recycle() {

		customizeBitmap.recycle();
		backgroundBitmap.recycle();
		backgroundBitmap = null;

		context = null;
		pairs = null;
		bitmaps = null;

	}

	/**
	 * Scans filters in order, so shown items keep the full list's order. For example, if filters
	 * 0, 3 and 5 belong to the category, positions 0, 1 and 2 map to them.
	 */
	public void setCategory(Category category) {

		currentCategory = category;
		pairs = new ArrayList<Pair>();

		for (int i = 0; i < filters.size(); i++) {

			if (((BaseFilter) filters.get(i)).belongsTo(category))
				pairs.add(new Pair(filters.get(i), bitmaps.get(i)));

		}

		// Makes the attached view ask again for getCount and getView.
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return pairs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the pair.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A new cell gets a holder and a background for the current category. A reused cell gets
		// its holder back from the view's tag.
		if (convertView == null) {

			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.image, null);

			holder = new ViewHolder();
			holder.description = (TextView) convertView.findViewById(R.id.image_description);
			holder.imageView = (MyImageView) convertView.findViewById(R.id.image);
			holder.background = createSelectorBackground();
			holder.category = currentCategory;

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// A reused view may carry the recycle flag from a previous item, so the flag is set on
		// both branches.
		if (((BaseFilter) ((Pair) pairs.get(position)).first).hasParams()) {
			holder.imageView.setBitmaps(customizeBitmap, backgroundBitmap);
			holder.imageView.setRecycle(true);
		} else {
			holder.imageView.setRecycle(false);
		}

		// A recycled thumbnail is only logged; it is still handed to the image view below.
		if (((Bitmap) ((Pair) pairs.get(position)).second).isRecycled()) {
			AppLog.error(TAG, "Recycled");
		}

		holder.imageView.setImageBitmap((Bitmap) ((Pair) pairs.get(position)).second);

		holder.imageView.setAdjustViewBounds(true);

		holder.imageView.setFilter((BaseFilter) ((Pair) pairs.get(position)).first);

		holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
		holder.description.setText(((BaseFilter) ((Pair) pairs.get(position)).first).getNameResId());

		// the category may have changed since this view was created
		if (holder.category != currentCategory) {

			holder.category = currentCategory;
			// A new drawable is built because the old one holds the previous category's colors.
			holder.background = createSelectorBackground();

		}

		holder.imageView.setBackgroundDrawable(holder.background);

		return convertView;
	}

}
