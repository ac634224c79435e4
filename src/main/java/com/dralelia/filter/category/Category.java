/*
 * Lists the filter categories; each carries a name resource and dark and light color resources for
 * display. Filters return arrays of these, and fromOrdinal maps a stored index back to a constant.
 */
package com.dralelia.filter.category;

import com.smoothie.lite.R;

public enum Category {
	
	all(R.string.all, R.color.holo_blue_dark, R.color.holo_blue_bright), 
	artistic(R.string.artistic, R.color.holo_green_dark, R.color.holo_green_light),
	correction(R.string.correction, R.color.holo_red_dark, R.color.holo_red_light),
	funny(R.string.funny, R.color.holo_orange_dark, R.color.holo_orange_light),
	misc(R.string.misc, R.color.holo_purple_dark, R.color.holo_purple_light)
	;
	
	private final int darkColor, lightColor;
	/**
	 * nameId is accepted but not stored, so no getter exposes it.
	 */
	private Category(int nameId, int dark, int light) {
		lightColor = light;
		darkColor = dark;
	}

	public int getLightColor() {
		return lightColor;
	}
	
	public int getDarkColor() {
		return darkColor;
	}

	public static Category fromOrdinal(int ordinal) {
		// An ordinal outside the range 0 to 4 throws ArrayIndexOutOfBoundsException.
		return values()[ordinal];
	}

}
