/*
 * Lets the user overlay a tile pattern and choose how it blends. attach inflates the pattern
 * layout, previews the asset at currentName, opens a PatternPickerDialog when the pick button is
 * clicked and listens for touches on the editor surface. Each touch-down cycles blendMode through
 * ADD, MULTIPLY and SCREEN and queues the filter. onPatternPicked takes the picked style's asset
 * path and blend mode and refreshes the preview. detach, also used by pause and destroy, resets
 * every choice to the DARK_TILE defaults and removes the listeners, so only a copy taken before
 * detach keeps a selection.
 */
package com.dralelia.adjust.ui;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.dralelia.EditorActivity;
import com.dralelia.dialogs.PatternPickListener;
import com.dralelia.dialogs.PatternPickerDialog;
import com.dralelia.dialogs.PatternType;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.ImageUtils2;
import com.smoothie.lite.R;

public class PatternPanel extends ColorTool implements View.OnClickListener,
		View.OnTouchListener, PatternPickListener {
	private PatternType defaultStyle = PatternType.DARK_TILE;
	private PatternType styleChoice;
	private transient View patternLayout;
	private transient View patternButton;
	private transient PatternPickerDialog dialog;
	/**
	 * Cycle order for touch input; its order fixes which mode follows which.
	 */
	private PorterDuff.Mode blendModes[] = { PorterDuff.Mode.ADD,
			PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.SCREEN };
	private transient EditorActivity activity;
	private transient ImageView preview;
	private transient BaseFilter filter;
	/**
	 * Asset path of the default style. currentName holds the path in use, and getStyleName returns
	 * that.
	 */
	private String styleName;
	private String currentName;
	private PorterDuff.Mode defaultMode;
	private PorterDuff.Mode blendMode;

	public PatternPanel() {
		resetDefaults();
	}

	/**
	 * Restores the style, its asset path and its blend mode from defaultStyle; this runs in the
	 * constructor and on every detach.
	 */
	private void resetDefaults() {
		this.styleChoice = defaultStyle;
		styleName = this.styleChoice.getPath();
		defaultMode = this.styleChoice.getBlendMode();
		blendMode = defaultMode;
		currentName = styleName;
	}

	private void cycleBlendMode() {
		// Wraps modulo the array length: SCREEN at index 2 goes to 3 % 3 = 0, which is ADD.
		int current = blendModeIndex();
		current++;
		current = current % blendModes.length;

		blendMode = blendModes[current];
		notifyFilter();
	}

	private void notifyFilter() {
		activity.surfaceView.queueFilter(filter);
	}

	private int blendModeIndex() {
		// A mode not in the array counts as index 0, so the next touch selects MULTIPLY.
		for (int i = 0; i < blendModes.length; i++) {
			if (blendModes[i] == blendMode)
				return i;
		}
		return 0;
	}

	public PorterDuff.Mode getBlendMode() {
		return blendMode;
	}

	@Override
	public Padding createLayoutParams(EditorActivity activity) {
		if (!activity.isPortrait()) {
			return super.createLayoutParams(activity);
		}

		return new Padding(0, activity.getResources().getDimension(
				R.dimen.color_adjust_bar_height), 0, 0);
	}

	@Override
	public void onPatternPicked(PatternType style) {
		// Needs a prior attach, since activity and preview are set there.
		styleChoice = style;
		Bitmap bitmap = ImageUtils2.loadAsset(activity,
				styleChoice.getPath());

		preview.setImageBitmap(bitmap);
		currentName = styleChoice.getPath();
		blendMode = styleChoice.getBlendMode();
		notifyFilter();
	}

	@Override
	public void attach(EditorActivity act, BaseFilter filt) {
		this.filter = filt;
		// A new picker dialog is built on every attach.
		dialog = new PatternPickerDialog(this);
		ViewStub stub = (ViewStub) act.findViewById(R.id.pattern_stub);
		this.activity = act;
		if (stub != null) {
			patternLayout = stub.inflate();
		} else {
			patternLayout = act.findViewById(R.id.pick_pattern_layout);
		}
		patternLayout.setVisibility(View.VISIBLE);
		patternButton = act.findViewById(R.id.pick_pattern_button);
		patternButton.setOnClickListener(this);
		preview = (ImageView) act.findViewById(R.id.pattern_preview);
		Bitmap bitmap = ImageUtils2.loadAsset(act, currentName);
		preview.setImageBitmap(bitmap);
		// Registers for surface touches; detach removes the registration.
		act.surfaceView.getTouchDispatcher().addListener(this);
	}

	public String getStyleName() {
		return currentName;
	}

	@Override
	public void detach() {
		resetDefaults();

		if (patternLayout != null) {
			patternLayout.setVisibility(View.GONE);
		}
		if (patternButton != null) {
			patternButton.setOnClickListener(null);
		}

		if (activity != null) {
			activity.surfaceView.getTouchDispatcher().removeListener(this);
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
		// The constructor applies the defaults, and only style, asset path and blend mode are then
		// overwritten, so defaultMode and styleName stay at their defaults.
		PatternPanel panel = new PatternPanel();
		panel.styleChoice = styleChoice;
		panel.currentName = currentName;
		panel.blendMode = blendMode;
		return panel;
	}

	@Override
	public void onClick(View v) {
		dialog.showIfNotAdded(activity);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index. Only a first finger's ACTION_DOWN matches; a second
		// finger's ACTION_POINTER_DOWN does not cycle the mode. Every event returns false.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			cycleBlendMode();
			break;
		}
		return false;
	}

}
