/*
 * Supplies the history dialog's rows, one per entry, each showing the entry's description and
 * thumbnail from the shared list.
 */
package com.dralelia.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smoothie.lite.R;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private List entries;
	private Context context;
	int selectedIndex, highlightColor;
	
	public HistoryAdapter(List entries, Context context) {
		this.entries = entries;
		this.context = context;
		highlightColor = context.getResources().getColor(R.color.holo_blue_light);		
	}
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	      // A row is inflated only when no recycled view is given; a recycled row is refilled from
	      // the entry at position.
	      if (convertView == null) {
	            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = vi.inflate(R.layout.history_item, null);
	      }
	    
	      TextView textDesc = (TextView)convertView.findViewById(R.id.history_desc);
	      textDesc.setText(((HistoryEntry)entries.get(position)).getDescription());
	      ImageView ivIcon = (ImageView)convertView.findViewById(R.id.history_image);
	      ivIcon.setImageBitmap(((HistoryEntry)entries.get(position)).getThumbnail());
	      ivIcon.setAdjustViewBounds(true);
	      // CENTER_CROP fills the image view and crops thumbnail edges that overflow it.
	      ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
	      
	      return convertView;

	}
}
