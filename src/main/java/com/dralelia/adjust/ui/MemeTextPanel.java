/*
 * Edits the top and bottom caption texts of a meme overlay and redraws the image as they change.
 * The constructor stores the given texts as defaults. attach restores the defaults, inflates the
 * meme layout, registers this panel as text watcher on both fields and writes the defaults into
 * them, and that write already triggers a redraw. afterTextChanged strips disallowed characters,
 * copies both fields into the captions returned by getTopText and getBottomText, and draws the
 * filter at once. detach hides the layout and keyboard and unregisters the watcher.
 */
package com.dralelia.adjust.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.AppLog;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemeTextPanel extends ColorTool implements TextWatcher {

	private static final String LOG_TAG = MemeTextPanel.class.getName();
	/**
	 * Current captions, refreshed from both fields after every accepted edit.
	 */
	private String topText;
	private String bottomText;

	private transient EditText topEditText;
	private transient EditText bottomEditText;
	private transient EditorActivity activity;
	private transient View memeView;
	private transient BaseFilter filter;
	private Pattern allowedPattern;
	/**
	 * Fallback texts for resetText and attach; copy passes the current captions as the new panel's
	 * defaults.
	 */
	private String defaultBottomText;
	private String defaultTopText;

	public MemeTextPanel(String topText, String bottomText) {
		defaultBottomText = bottomText;
		defaultTopText = topText;
		resetText();

		// characters accepted in the caption fields
		allowedPattern = Pattern.compile("[\"a-zA-Z0-9 ./?;:'!+//*$#,&-/]*");
	}

	private void resetText() {
		AppLog.info(LOG_TAG, "Default bottom title:" + defaultBottomText);

		// Discards any edited captions in favour of copies of the defaults.
		bottomText = new String(defaultBottomText);
		topText = new String(defaultTopText);
	}

	@Override
	public Padding createLayoutParams(EditorActivity activity) {
		// Fixed 120 dp, converted to pixels, in the second Padding argument regardless of
		// orientation.
		return new Padding(0f, ImageUtils.dpToPx(
				120f, activity), 0, 0);
	}

	public String getTopText() {
		return topText;
	}

	@Override
	public void attach(EditorActivity act, BaseFilter filt) {
		// activity and filter are set first because the setText calls below run afterTextChanged,
		// which draws through both.
		resetText();
		activity = act;
		filter = filt;

		ViewStub stub = (ViewStub) act.findViewById(R.id.meme_stub);
		if (stub != null) {
			memeView = stub.inflate();
		} else {
			memeView = act.findViewById(R.id.meme);
		}

		memeView.setVisibility(View.VISIBLE);

		topEditText = (EditText) memeView.findViewById(R.id.top_edittext);

		// Both fields are found before either watcher is added, since afterTextChanged reads both
		// fields on every call.
		bottomEditText = (EditText) memeView.findViewById(R.id.bottom_edittext);
		topEditText.addTextChangedListener(this);
		bottomEditText.addTextChangedListener(this);

		topEditText.setText(defaultTopText);
		bottomEditText.setText(defaultBottomText);
	}

	@Override
	public void beforeTextChanged(CharSequence seq, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence seq, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s != null) {
			Matcher match = allowedPattern.matcher(s.toString());
			// On a mismatch the first disallowed character is removed; that edit re-enters this
			// method, so removal repeats until the text matches or is empty. The filter is applied
			// only for accepted text.
			if (!match.matches() && !(s.length() == 0)) {
				// lookingAt matches the longest allowed prefix, so end() is the index of the first
				// disallowed character. For "HI%YOU" it is 2, the '%' is deleted, and the
				// re-entered call sees "HIYOU", which matches and is drawn.
				match.lookingAt();
				s.delete(match.end(), match.end() + 1);
				return;
			}
		}
		// Both captions are read whichever field changed, so one watcher serves both fields.
		bottomText = bottomEditText.getEditableText().toString();
		topText = topEditText.getEditableText().toString();
		activity.surfaceView.drawFilterNow(filter);
	}

	public String getBottomText() {

		return bottomText;
	}

	@Override
	public void detach() {
		if (memeView != null) {
			memeView.setVisibility(View.GONE);
		}
		
		// Hides the soft keyboard for the window of each field.
		if (activity != null) {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					bottomEditText.getWindowToken(), 0);
			inputManager.hideSoftInputFromWindow(
					topEditText.getWindowToken(), 0);
		}
		
		// Removing the watcher stops later text changes from drawing through this panel after
		// detach.
		if (topEditText != null) {
			topEditText.removeTextChangedListener(this);
		}
		if (bottomEditText != null) {
			bottomEditText.removeTextChangedListener(this);
		}

		
	}

	@Override
	public void pause() {
		detach();
	}

	@Override
	public void destroy() {
		detach();
	}

	@Override
	public ColorTool copy() {
		// The current captions become the defaults of the copy.
		return new MemeTextPanel(topText, bottomText);
	}
}
