package com.dralelia;

import android.os.Handler;
import android.widget.RelativeLayout;

import com.dralelia.surface.DrawSurfaceController;
import com.smoothie.lite.R;

/**
 * Generated-style subclass of the editor: binds the surface, the filter UI, the thumbnail
 * generator and the root layout once the layout is set, then starts the editor; the UI-thread
 * methods are posted and reach the base bodies through the static bridges.
 */
public final class EditorActivity_ extends EditorActivity {

    /**
     * Built with the activity on the main thread, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();

    private void initViews() {
        DrawSurfaceController surface = DrawSurfaceController.create(this);
        surface.findDrawSurface();
        this.surfaceView = surface;
        FilterUiManager uiManager = FilterUiManager.create(this);
        uiManager.initViews();
        this.filterUiManager = uiManager;
        this.thumbnailManager = new ThumbnailGenerator();
        this.thumbnailManager.context = this;
        this.parentLayout = ((RelativeLayout) findViewById(R.id.parent_view));
        // initEditor runs only after the surface, UI manager, thumbnail generator and layout are
        // all assigned.
        initEditor();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated before initViews looks up its views.
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void initGallery(final boolean selectOriginal) {
        // Always posted, even from the UI thread, so the gallery builds on a later loop turn.
        this.handler.post(new InitGalleryRunnable(this, selectOriginal));
    }

    @Override
    public void enableHistoryGesture() {
        // The flag passed is always false here.
        this.handler.post(new EnableHistoryGestureRunnable(this, false));
    }

    @Override
    public void showHistory() {
        this.handler.post(new ShowHistoryRunnable(this));
    }

    // The runnables reach the base bodies here; calling the overrides would post them again.
    static void initGallery(EditorActivity_ activity, boolean selectOriginal) {
        activity.superInitGallery(selectOriginal);
    }

    // The flag is unused: the base turns the history gesture on whenever the gallery shows again.
    static void enableHistoryGesture(EditorActivity_ activity, boolean flag) {
        activity.superEnableHistoryGesture();
    }

    static void showHistory(EditorActivity_ activity) {
        activity.superShowHistory();
    }

    private void superInitGallery(boolean selectOriginal) {
        super.initGallery(selectOriginal);
    }

    private void superEnableHistoryGesture() {
        super.enableHistoryGesture();
    }

    // The base showHistory opens the history dialog.
    private void superShowHistory() {
        super.showHistory();
    }

}
