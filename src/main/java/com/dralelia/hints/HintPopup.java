/*
 * Shows one-time hints in a full-screen PopupWindow that holds a HintView overlay over an anchor
 * view. Each show method picks a HintDrawer, builds a new popup, shows it and stores false under
 * the hint's key in default SharedPreferences. isHintEnabled defaults to true, so a hint appears
 * until it has been seen, unless force or ImageUtils2.debug is set. The shown flag stops a second
 * popup until dismissHint or hide clears it. A touch on the overlay calls onDismissed, which
 * dismisses the popup and passes the event on to the optional listener.
 */
package com.dralelia.hints;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.ImageUtils2;
import com.smoothie.lite.R;

public class HintPopup implements HintDismissListener {
	private PopupWindow popupWindow;
	private Activity activity;
	private View anchorView;
	private View contentView;
	private HintView overlay;
	private HintDismissListener dismissListener;
	boolean shown = false;
	
	public HintPopup(final Activity context, View anchor) {
		anchorView = anchor;
		// The popup is built here and again on every show, so dismissPopup and hide always act on
		// the window made last.
		createPopup(context);
		// Only showHistoryHint uses this stored activity; the other show methods use their
		// parameter.
		activity = context;		
	}
	
	public HintPopup(final Activity context, View anchor, HintDismissListener dismissListener) {
		this(context, anchor);
		this.dismissListener = dismissListener;
	}
	
	private void createPopup(final Activity context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService	(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.popup_window_overlay, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        overlay = (HintView) contentView.findViewById(R.id.hint_overlay);
        // Routes the overlay's touch dismissal back into this popup.
        overlay.setHintDismissListener(this);		
	}
	
	private void saveHintShown(String name, Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// False means "already seen", which turns the hint off for later calls.
		editor.putBoolean(name, false);
		editor.apply();
	}
	
	private boolean isHintEnabled(Context context, String name) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A key never written reads as true, so each hint is shown the first time.
		return prefs.getBoolean(name, true);
	}

	@Override
	public void onDismissed() {
		dismissHint();
	}

	public void dismissPopup() {
		popupWindow.dismiss();
	}	
	
	public void showPaintHint(Activity context, boolean force) {
		if (shown) return;
		
		// Force or debug still shows the hint even after it was seen.
		if (force || isHintEnabled(context, "paint_options") || ImageUtils2.debug) {
			shown = true;
			createPopup(context);
			// show paint tools hint
			overlay.setHintDrawer(new InstructionsHintDrawer());
			overlay.setActivity(context);
			popupWindow.showAtLocation( anchorView, Gravity.NO_GRAVITY, 0, 0);
			saveHintShown("paint_options", context);
		}
	}
	
	public boolean showHint(EditorActivity context, BaseFilter filter, boolean force) {
		boolean result = false;
		// Returns false when the hint was already seen and neither force nor debug is set, or when
		// another hint is up; the preference key is the filter's getName result.
		if (!(isHintEnabled(context.getApplicationContext(), filter.getName(context)) || force || ImageUtils2.debug)
                || shown) return result;
		createPopup(context);
		overlay.setHintDrawer(filter);
		overlay.setActivity(context);
		// If showing throws, the method returns false without setting shown or saving the key, so
		// the same hint can be tried again.
		try {
			popupWindow.showAtLocation( anchorView, Gravity.NO_GRAVITY, 0, 0);
		} catch (Exception e) {
			return result;
		}
		shown = true;
		saveHintShown(filter.getName(context), context);
		result = true;
		
		return result;
	}
	
	public void dismissHint() {
		// Clears shown before notifying the listener; hide clears it as well but does not notify.
		shown = false;
		popupWindow.dismiss();
		if (dismissListener != null)
			dismissListener.onDismissed();
	}
	
	public void showToolsHint(Activity context, boolean force) {
		if (shown) return;
		
		if (force || isHintEnabled(context, "tools") || ImageUtils2.debug) {
			createPopup(context);
			overlay.setHintDrawer(new CropHintDrawer());
			overlay.setActivity(context);
			popupWindow.showAtLocation( anchorView, Gravity.NO_GRAVITY, 0, 0);
			saveHintShown("tools", context);
			
			shown = true;
		}
	}
	
	public void hide() {
		popupWindow.dismiss();
		shown = false;
	}
	
	/**
	 * The activity argument is ignored; the activity stored by the constructor is used for
	 * preferences, the popup and the overlay.
	 */
	public void showHistoryHint(Activity dummy, boolean force) {
		if (shown) return;
		
		if (force || isHintEnabled(activity, "history") || ImageUtils2.debug) {
			createPopup(activity);
			overlay.setHintDrawer(new HistoryHintDrawer());
			overlay.setActivity(activity);
			popupWindow.showAtLocation( anchorView, Gravity.NO_GRAVITY, 0, 0);
			saveHintShown("history", activity);
			shown = true;
		}	
	}
}
