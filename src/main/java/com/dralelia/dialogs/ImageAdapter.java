/*
 * Each call to getView decodes the asset again into a new ImageView. convertView is never reused,
 * so no bitmap is shared between rows.
 */
package com.dralelia.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.dralelia.image.ImageUtils;
import com.dralelia.image.ImageUtils2;

/**
 * Shows each pattern asset of PatternType in declaration order, so a grid position is an index
 * into PatternType.values().
 */
public class ImageAdapter extends BaseAdapter implements ListAdapter {
    private Context context;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return PatternType.values().length;
    }

    public Object getItem(int position) {
        return PatternType.values()[position];
    }

    public long getItemId(int position) {
        // The id is the position, which is also the PatternType ordinal.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(ImageUtils2.loadAsset(context, PatternType.values()[position].getPath()));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Rows are 72 dp tall and the column's full width; at density 2 that is 144 px.
        int side = (int) ImageUtils.dpToPx(72, context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side));
        return imageView;
    }

}
