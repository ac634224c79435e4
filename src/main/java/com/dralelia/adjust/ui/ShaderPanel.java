/*
 * Configures a two-color shader and its blend mode through a menu of three rows. attach inflates
 * the menu, builds one color-picker dialog per color with a ShaderColorOneListener or
 * ShaderColorTwoListener and a ShaderModeDialog, and onClick routes row clicks to them. Those
 * listeners and onItemSelected update colorOne, colorTwo or mode, which the getters expose, and
 * queue the filter. The constructor's values are kept as initial values. detach, which pause and
 * destroy also run, returns to them, so copy must be called before detach to keep the user's
 * choices.
 */
package com.dralelia.adjust.ui;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralelia.EditorActivity;
import com.dralelia.dialogs.AppDialogFragment;
import com.dralelia.dialogs.ListSelectionListener;
import com.dralelia.dialogs.ShaderModeDialog;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.AppLog;
import com.smoothie.lite.R;

public class ShaderPanel extends ColorTool implements View.OnClickListener,
		ListSelectionListener {
	/**
	 * Package-visible so ShaderColorOneListener and ShaderColorTwoListener can write them.
	 */
	int colorOne, colorTwo;
	/**
	 * Current blend mode; onItemSelected replaces it and resetColors restores initialMode.
	 */
	private PorterDuff.Mode mode;
	/**
	 * Values that resetColors restores; they also seed the dialogs and panes on each attach.
	 */
	private int initialColorOne;
	private int initialColorTwo;
	private PorterDuff.Mode initialMode;
	private static final String TAG = ShaderPanel.class.getName();
	/**
	 * Package-visible together with the panes so the two listener classes can reach them.
	 */
	transient net.margaritov.preference.colorpicker.b colorOneDialog;

	transient net.margaritov.preference.colorpicker.b colorTwoDialog;

	transient private RelativeLayout colorOneRow;
	transient private RelativeLayout colorTwoRow;
	transient private RelativeLayout shaderModeRow;
	transient private LinearLayout menuLayout;
	transient View colorOnePane;
	transient View colorTwoPane;
	transient private EditorActivity activity;
	transient private BaseFilter filter;
	transient private ShaderModeDialog modeDialog;

	public ShaderPanel(int colorOne, int colorTwo, PorterDuff.Mode mode) {
		initialColorOne = colorOne;
		initialColorTwo = colorTwo;
		initialMode = mode;
		resetColors();
	}

	/**
	 * Shared with both color listeners; needs a prior attach, since activity and filter are set
	 * there.
	 */
	final void notifyFilter() {
		activity.surfaceView.queueFilter(filter);
	}

	private void dismissDialogs() {
		// Any exception is swallowed. A throw from one call, such as a null dialog when detach
		// runs before the first attach, skips the dismiss calls after it.
		try {
			colorOneDialog.dismiss();
			colorTwoDialog.dismiss();
			modeDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public Padding createLayoutParams(EditorActivity activity) {
		// In portrait bottom_bar_height goes in the second Padding argument; otherwise ColorTool's
		// default padding is used.
		if (!activity.isPortrait()) {
			return super.createLayoutParams(activity);
		}

		return new Padding(0, activity.getResources().getDimension(
				R.dimen.bottom_bar_height), 0, 0);

	}

	public void resetColors() {
		colorOne = initialColorOne;
		colorTwo = initialColorTwo;
		mode = initialMode;
	}

	@Override
	public void onItemSelected(AppDialogFragment fragment, int selection) {
		// Maps the list position to a mode: 0 MULTIPLY, 1 DARKEN, 2 SCREEN, 3 LIGHTEN. Any other
		// selection keeps the mode but still queues the filter.
		if (selection == 0) {
			mode = PorterDuff.Mode.MULTIPLY;
		}

		if (selection == 1) {
			mode = PorterDuff.Mode.DARKEN;
		}

		if (selection == 2) {
			mode = PorterDuff.Mode.SCREEN;
		}

		if (selection == 3) {
			mode = PorterDuff.Mode.LIGHTEN;
		}
		activity.surfaceView.queueFilter(filter);
	}

	@Override
	public void attach(EditorActivity act, BaseFilter filt) {
		this.activity = act;
		ViewStub stub = (ViewStub) act.findViewById(R.id.shadermenu_stub);
		if (stub != null) {
			menuLayout = (LinearLayout) stub.inflate();
		} else {
			menuLayout = (LinearLayout) act.findViewById(R.id.shader_menu);
		}

		colorOneRow = (RelativeLayout) act.findViewById(R.id.color_one);
		colorTwoRow = (RelativeLayout) act.findViewById(R.id.color_two);
		shaderModeRow = (RelativeLayout) act.findViewById(R.id.shader_mode);

		colorOneRow.setOnClickListener(this);
		colorTwoRow.setOnClickListener(this);
		shaderModeRow.setOnClickListener(this);
		shaderModeRow.setClickable(true);
		// Dialogs are rebuilt on every attach and start from the initial colors, which equal the
		// current ones after construction or detach.
		colorOneDialog = new net.margaritov.preference.colorpicker.b(initialColorOne);
		colorOneDialog.a(true);
		colorOneDialog.a(new ShaderColorOneListener(this));

		colorTwoDialog = new net.margaritov.preference.colorpicker.b(initialColorTwo);
		colorTwoDialog.a(true);
		colorTwoDialog.a(new ShaderColorTwoListener(this));
		menuLayout.setVisibility(View.VISIBLE);
		colorOnePane = act.findViewById(R.id.color_one_pane);
		colorTwoPane = act.findViewById(R.id.color_two_pane);
		// The panes show the initial colors until a color listener repaints them.
		colorOnePane.setBackgroundColor(initialColorOne);
		colorTwoPane.setBackgroundColor(initialColorTwo);
		this.filter = filt;
		this.modeDialog = new ShaderModeDialog(act);
		this.modeDialog.setListener(this);
	}

	public int getColorOne() {
		return colorOne;
	}

	public int getColorTwo() {
		return colorTwo;
	}

	public PorterDuff.Mode getMode() {
		return mode;
	}

	@Override
	public void detach() {

		// The reset runs first, so state queried after detach is the initial state.
		resetColors();
		dismissDialogs();

		if (colorOneRow != null) {
			colorOneRow.setOnTouchListener(null);
		}

		if (colorTwoRow != null) {
			colorTwoRow.setOnTouchListener(null);
		}

		if (shaderModeRow != null) {
			shaderModeRow.setOnTouchListener(null);
		}

		if (menuLayout != null) {
			menuLayout.setVisibility(View.GONE);
		}
		if (colorOneDialog != null) {
			// Passes null in place of the listener that attach set.
			colorOneDialog.a((net.margaritov.preference.colorpicker.e) null);
		}

		if (colorTwoDialog != null) {
			colorTwoDialog.a((net.margaritov.preference.colorpicker.e) null);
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
		// Carries the current colors and mode as the copy's initial values.
		return new ShaderPanel(getColorOne(), getColorTwo(),
				getMode());
	}

	@Override
	public void onClick(View whom) {
		// Dispatches by the clicked row's id; the fragment tags tell the two color dialogs apart
		// in the fragment manager.
		switch (whom.getId()) {
		case R.id.color_one:
			AppLog.info(TAG, "Show dialog color one");
			colorOneDialog.show(activity.getFragmentManager(), "dialogOne");
			break;

		case R.id.color_two:
			colorTwoDialog.show(activity.getFragmentManager(), "dialogTwo");
			break;

		case R.id.shader_mode:
			modeDialog.showIfNotAdded(activity);
			break;
		}
	}
}
