/*
 * Shows the history entries as a single-choice list with the newest entry checked. A tap passes
 * the chosen index to the listener and closes the dialog.
 */
package com.dralelia.history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dralelia.dialogs.AppDialogFragment;
import com.smoothie.lite.R;

import java.util.List;

@SuppressLint("ValidFragment")
public class HistoryDialog extends AppDialogFragment
	implements DialogInterface.OnClickListener {
	private static final String TAG = HistoryDialog.class.getName();
	private HistoryAdapter adapter;
	private List items;
	private HistorySelectListener listener;
	public HistoryDialog(List items, Context context, HistorySelectListener listener) {
		this.items = items;
		adapter = new HistoryAdapter(items, context);
		// The adapter gets the same entry list and starts with the last index.
		adapter.setSelectedIndex(items.size()-1);
		this.listener = listener;
	}
	@Override
	public String getDialogTag() {
		return TAG;
	}

	@Override
	public String getTitle(Context c) {
		return c.getResources().getString(R.string.history);
	}

	@Override
	public void configure(AlertDialog.Builder builder) {
		// The checked item is the last index; for an empty list that is -1, so none is checked.
		builder.setSingleChoiceItems(adapter, items.size()-1 , this);
	}

	@Override
	public boolean isCanceledOnTouchOutside() {
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The listener hears the choice before the dialog is dismissed.
		listener.onItemSelected(which);
		dismiss();
	}
	@Override
	public void onPause() {
		// Closed on pause, so a choice can only be made while the fragment is active.
		dismiss();
		super.onPause();
	}

}
