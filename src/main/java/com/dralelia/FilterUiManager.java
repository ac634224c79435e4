/*
 * Builds the editor's UI manager from a context, looks up the widgets the base class drives and
 * gives each button a listener that calls back into this manager. The editor reference is bound
 * once, at construction, and only when the context is an EditorActivity. initViews has to fill the
 * widget fields before the base bindState runs, because bindState's toggle setup dereferences
 * them. refreshPaintView is moved onto the BackgroundExecutor, and the runnable comes back through
 * superRefreshPaintView to reach the inherited body.
 */
package com.dralelia;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.smoothie.lite.R;

public final class FilterUiManager extends FilterUiManagerBase {

    private Context context;

    /**
     * Private, so instances come only from create, and the editor is bound here before any other
     * call.
     */
    private FilterUiManager(Context context) {
        this.context = context;
        bindEditor();
    }

    public static FilterUiManager create(Context context) {
        return new FilterUiManager(context);
    }

    /**
     * Returns null for an id that is missing from the layout; a context that is not an Activity
     * throws ClassCastException here.
     */
    public View findView(int id) {
        return ((Activity) this.context).findViewById(id);
    }

    /**
     * For any other context, editor is not set here, and most base methods dereference it.
     */
    private void bindEditor() {
        if (this.context instanceof EditorActivity) {
            this.editor = (EditorActivity) context;
        }
    }

    /**
     * Runs the inherited setRedrawing call on the BackgroundExecutor instead of the calling
     * thread, so this can return before the flag is set.
     */
    @Override
    public void refreshPaintView() {
        BackgroundExecutor.execute(new RefreshPaintViewRunnable(this));
    }

    // Runs the inherited refresh; called from the background runnable.
    void superRefreshPaintView() {
        // A super call only works inside this class, so the separate runnable needs this bridge;
        // if it called refreshPaintView instead, it would queue the work again.
        super.refreshPaintView();
    }

    /**
     * For a context that is not an Activity, nothing is looked up and every widget field keeps its
     * current value.
     */
    public void initViews() {
        if (this.context instanceof Activity) {
            this.cancelFilterButton = findView(R.id.cancel_filter);
            this.editFilterAcceptCancelBar = findView(R.id.edit_filter_accept_cancel_bar);
            this.helpButton = findView(R.id.help_button);
            this.adjustButton = findView(R.id.adjust_button);
            this.revertPaintingButton = findView(R.id.revert_painting_button);
            this.actionBarEditFilter = findView(R.id.action_bar_edit_filter);
            this.settingsButton = findView(R.id.settings_button);
            this.filterNameText = (TextView) findView(R.id.filter_name);
            this.applyChangesLayout = findView(R.id.apply_changes_layout);
            this.acceptFilterButton = findView(R.id.accept_filter);
            this.revertProgressBar = findView(R.id.revert_progressbar_button);
            this.paintOptions = findView(R.id.paint_options);
            this.revertFilterButton = findView(R.id.revert_filter_button);
            this.settingsButtonEditFilter = findView(R.id.settings_button_edit_filter);
            this.helpButtonPaintOptions = findView(R.id.help_button_paint_options);
            // These casts require the layout to hold a ToogleButton or a Spinner at these ids.
            this.paintButton = (ToogleButton) findView(R.id.paint);
            this.spinnerCategoryLayout = findView(R.id.spinner_category_layout);
            this.effectProgressBar = findView(R.id.effect_progressbar);
            this.paintingModeButton = findView(R.id.painting_mode_button);
            this.categorySpinner = (Spinner) findView(R.id.spinner_category);
            this.effectsButton = (ToogleButton) findView(R.id.effects);
            this.actionBar = findView(R.id.action_bar);
            // Each button is looked up again and gets a listener only when present, so a layout
            // that lacks one of these ids still works.
            View revertFilterButton = findView(R.id.revert_filter_button);
            if (revertFilterButton != null) {
                revertFilterButton.setOnClickListener(new RevertFilterClickListener(this));
            }
            View helpButtonPaintOptions = findView(R.id.help_button_paint_options);
            if (helpButtonPaintOptions != null) {
                helpButtonPaintOptions.setOnClickListener(new HelpPaintOptionsClickListener(this));
            }
            // This title exits through exitEditor and the main title below through finishEditing;
            // both end in markFinishing and then finish.
            View appTitleEditFilter = findView(R.id.app_title_edit_filter);
            if (appTitleEditFilter != null) {
                appTitleEditFilter.setOnClickListener(new EditFilterAppTitleClickListener(this));
            }
            View adjustButton = findView(R.id.adjust_button);
            if (adjustButton != null) {
                adjustButton.setOnClickListener(new AdjustClickListener(this));
            }
            View revertProgressButton = findView(R.id.revert_painting_button);
            if (revertProgressButton != null) {
                revertProgressButton.setOnClickListener(new RevertPaintingClickListener(this));
            }
            View appTitle = findView(R.id.app_title);
            if (appTitle != null) {
                appTitle.setOnClickListener(new AppTitleClickListener(this));
            }
            View acceptFilterButton = findView(R.id.accept_filter);
            if (acceptFilterButton != null) {
                acceptFilterButton.setOnClickListener(new AcceptFilterClickListener(this));
            }
            // Both settings buttons reach showSettingsPopup, this one through onSettingsClicked,
            // and either way the popup is anchored at the settingsButton field.
            View settingsButtonEditFilter = findView(R.id.settings_button_edit_filter);
            if (settingsButtonEditFilter != null) {
                settingsButtonEditFilter.setOnClickListener(new EditFilterSettingsClickListener(this));
            }
            View cancelFilterButton = findView(R.id.cancel_filter);
            if (cancelFilterButton != null) {
                cancelFilterButton.setOnClickListener(new CancelFilterClickListener(this));
            }
            View settingsButton = findView(R.id.settings_button);
            if (settingsButton != null) {
                settingsButton.setOnClickListener(new SettingsClickListener(this));
            }
            // The help button's listener calls confirmFilter, which commits the current filter
            // with true and sets applied.
            View helpButton = findView(R.id.help_button);
            if (helpButton != null) {
                helpButton.setOnClickListener(new HelpClickListener(this));
            }
            View paintingModeButton = findView(R.id.painting_mode_button);
            if (paintingModeButton != null) {
                paintingModeButton.setOnClickListener(new PaintingModeClickListener(this));
            }
        }
    }
}
