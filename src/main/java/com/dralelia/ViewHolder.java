/*
 * Caches a gallery cell's views and background, plus the category that background uses.
 */
package com.dralelia;

import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import com.dralelia.filter.category.Category;

class ViewHolder {

	MyImageView imageView;
	TextView description;
	StateListDrawable background;
	Category category;

}
