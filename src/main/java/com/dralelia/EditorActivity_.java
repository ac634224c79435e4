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
        initEditor();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void initGallery(final boolean selectOriginal) {
        this.handler.post(new EditorBooleanRunnable(this, selectOriginal));
    }

    @Override
    public void refreshHistory() {
        this.handler.post(new EditorFlagRunnable(this, false));
    }

    @Override
    public void clearHistory() {
        this.handler.post(new EditorSafeRunnable(this));
    }

    // The runnables reach the base bodies here; calling the overrides would post them again.
    static void initGallery(EditorActivity_ activity, boolean selectOriginal) {
        activity.superInitGallery(selectOriginal);
    }

    // The base leaves the history gesture on (flag false) whenever the gallery shows again.
    static void refreshHistory(EditorActivity_ activity, boolean flag) {
        activity.superRefreshHistory();
    }

    static void showHistory(EditorActivity_ activity) {
        activity.superClearHistory();
    }

    static void clearHistory(EditorActivity_ activity) {
        activity.superClearHistory();
    }

    private void superInitGallery(boolean selectOriginal) {
        super.initGallery(selectOriginal);
    }

    private void superRefreshHistory() {
        super.refreshHistory();
    }

    // The base clearHistory shows the history dialog.
    private void superClearHistory() {
        super.clearHistory();
    }

}
