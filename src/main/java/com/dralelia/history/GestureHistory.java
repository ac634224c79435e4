/*
 * Keeps the list of history snapshots and shows it in a dialog when the swipe detector, registered
 * on the surface's touch dispatcher, reports a swipe. Choosing an older entry hands its bitmap and
 * index to the editor and trims every newer entry from the shared list, which the caller supplies
 * and getEntries returns.
 */
package com.dralelia.history;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.dralelia.EditorActivity;
import com.dralelia.image.AppLog;
import com.dralelia.image.ImageUtils2;
import com.smoothie.lite.R;

import java.util.List;

public class GestureHistory implements HistorySelectListener, SwipeListener {
	private static final String TAG = GestureHistory.class.getName();	
	
	private HistoryDialog dialog;
	private SwipeDetector gestureDetector;
	
	private long sessionId;
	private EditorActivity editor;

	private List history;
	
	public GestureHistory(long sessionId, EditorActivity editor, List history) {
		this.sessionId = sessionId;
		gestureDetector = new SwipeDetector(editor.getApplicationContext(), this);
		editor.surfaceView.getTouchDispatcher().addListener(gestureDetector);
		this.editor = editor;
		this.history = history;
	}
	
	@Override
	public void onGestureDetected() {
		AppLog.error(TAG, "Gesture detected");
		showHistory();
	}

	@Override
	public void onItemSelected(int which) {
		// Selecting the newest entry changes nothing.
		if(which != history.size()-1) {
			editor.removeFiltersFrom((Bitmap) ((HistoryEntry)history.get(which)).getImageRef().get(), which);
			// drop every entry newer than the selected one
			int newerCount = (history.size()-1) - which, size = history.size(); 
			// Example: with 5 entries and which 2, newerCount is 2 and the loop removes indices 4
			// and 3, leaving 0 to 2.
			for(int i = history.size()-1; i > (size-1) - newerCount; i--){
				history.remove(i);
			}
		}
	}

	public void addEntry(Bitmap bitmap, String desc) {
		history.add(new HistoryEntry(bitmap, this, desc));
	}

	public void setGestureDisabled(boolean disabled) {
		gestureDetector.setDisabled(disabled);
	}

	@Override
	public void onGestureFailed() {
		Toast.makeText(editor, editor.getResources().getString(R.string.gesture_history_failed), Toast.LENGTH_SHORT).show();
	}
	
	public void showHistory() {
		// Thumbnails are transient and may be null after deserialization, and the adapter only
		// reads getThumbnail, so they are loaded first.
		for(Object entry : history) {
			((HistoryEntry)entry).loadThumbnail();
		}
		dialog = new HistoryDialog(history, editor, this);
		dialog.showIfNotAdded(editor);
	}

	public void clearCache() {
		ImageUtils2.clearCache();
		
	}

	public String getSessionPath() {
		// The path is relative to the app directory, which CacheWriter prefixes.
		return "session/"+sessionId;
	}

	public List getEntries() {
		return this.history;
	}
	
}
