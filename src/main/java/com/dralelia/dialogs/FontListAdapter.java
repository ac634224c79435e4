/*
 * Lists the font names from a string array resource, each shown in its own typeface. getTypeface
 * turns a position into a Typeface by comparing the name at that position against fixed strings.
 * Some names map to numbered FontCache typefaces, three map to built-in Android typefaces, and any
 * other name yields null. getView builds a new centered TextView for each row using that lookup,
 * and FontPickerDialog uses the same lookup to report the chosen font.
 */
package com.dralelia.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dralelia.image.FontCache;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

public class FontListAdapter extends BaseAdapter implements ListAdapter {
    private Context context;
    /**
     * Read once in the constructor. Its order sets each row's position, and the picker passes that
     * position on as the font index.
     */
    private String[] fonts;

    public FontListAdapter(Context context) {
        this.context = context;
        fonts = context.getResources().getStringArray(R.array.fonts);
    }

    /**
     * The position must lie within the array. Comparisons are exact, case-sensitive and checked in
     * order, and the first match wins. The name in the first test maps to FontCache index 1 and
     * the name in the second to index 0, so a cache index is not the array position. A name that
     * matches nothing returns null, which leaves its row in the default typeface.
     */
    public Typeface getTypeface(int position) {
        return fonts[position].equals("Pacifico") ? FontCache.getTypeface(context,
                1)
                : fonts[position].equals("Koushan") ? FontCache.getTypeface(context,
                        0)
                        : fonts[position].equals("Sansation") ? FontCache.getTypeface(context,
                                2)
                                : fonts[position].equals("Monospace") ? Typeface.MONOSPACE
                                        : fonts[position].equals("Serif") ? Typeface.SERIF
                                                : fonts[position].equals("Sans") ? Typeface.SANS_SERIF
                                                        : fonts[position].equals("Airstream") ? FontCache
                                                                .getTypeface(context,
                                                                        3)
                                                                : fonts[position]
                                                                        .equals("Bearpaw") ? FontCache
                                                                        .getTypeface(context,
                                                                                4)
                                                                        : fonts[position]
                                                                                .equals("Belligerent") ? FontCache
                                                                                .getTypeface(
                                                                                        context,
                                                                                        5)
                                                                                : fonts[position]
                                                                                        .equals("Anudrg") ? FontCache
                                                                                        .getTypeface(
                                                                                                context,
                                                                                                6)
                                                                                        : fonts[position]
                                                                                                .equals("Sansita") ? FontCache
                                                                                                .getTypeface(
                                                                                                        context,
                                                                                                        7)
                                                                                                : fonts[position]
                                                                                                        .equals("Dancing Script") ? FontCache
                                                                                                        .getTypeface(
                                                                                                                context,
                                                                                                                8)
                                                                                                        : fonts[position]
                                                                                                                .equals("Roboto Thin") ? FontCache
                                                                                                                .getTypeface(
                                                                                                                        context,
                                                                                                                        9)
                                                                                                                : null;
    }

    /**
     * The row count equals the number of names, so an empty array gives an empty list.
     */
    public int getCount() {
        return fonts.length;
    }

    /**
     * Returns the position itself, boxed, rather than the font name.
     */
    public Object getItem(int position) {
        return position;
    }

    /**
     * Every row reports id 0, so callers must identify rows by position.
     */
    public long getItemId(int position) {
        return 0;
    }

    // create a new TextView showing each font name in its own typeface
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call makes a new TextView, so getTypeface runs again
        // for every row that is shown.
        TextView textView = new TextView(context);
        textView.setText(fonts[position]);
        textView.setTypeface(getTypeface(position));
        // Scaled pixels follow the user's font size setting, and the 40 dp row height is converted
        // to pixels for the device.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        textView.setHeight((int) ImageUtils.dpToPx(40, context));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return textView;
    }

}
