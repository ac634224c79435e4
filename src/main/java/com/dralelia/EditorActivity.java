/*
 * Runs the photo editing screen. It builds an ActionState from the saved bundle or from the
 * launching intent's angle and crop, decodes a scaled preview into the drawing surface, and ties
 * together the gesture history, thumbnail generation, the filter gallery and several dialogs.
 * Saving is handed to SaveImageService, which is started and bound at once and answers through a
 * Messenger wrapping the static EditorMessageHandler. Bitmaps, thumbnails, screen size, memory
 * limit and that handler live in static fields, so they outlive a configuration change. onCreate
 * clears the image caches on a fresh launch, and onDestroy recycles them only after markFinishing.
 * initEditor relies on onCreate having run first, because it uses the dialogs onCreate looks up.
 */
package com.dralelia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dralelia.dialogs.AdjustMarkerDialog;
import com.dralelia.dialogs.AppDialogFragment;
import com.dralelia.dialogs.ListSelectionListener;
import com.dralelia.dialogs.MessageDialog;
import com.dralelia.dialogs.ShareOptionListener;
import com.dralelia.dialogs.PaintModeDialog;
import com.dralelia.dialogs.ProgressDialogFragment;
import com.dralelia.dialogs.SaveDialog;
import com.dralelia.dialogs.SettingsDialog;
import com.dralelia.dialogs.ShareOptionsDialog;
import com.dralelia.filter.BaseFilter;
import com.dralelia.filter.FilterSet;
import com.dralelia.history.GestureHistory;
import com.dralelia.history.HistoryEntry;
import com.dralelia.hints.HintDismissListener;
import com.dralelia.hints.HintPopup;
import com.dralelia.image.AppLog;
import com.dralelia.image.AppPreferences;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageFormat;
import com.dralelia.image.ImageUtils;
import com.dralelia.image.ImageUtils2;
import com.dralelia.settings.CreditsActivity;
import com.dralelia.settings.SettingsActivity;
import com.dralelia.surface.DrawSurfaceBase;
import com.dralelia.surface.PaintMode;
import com.dralelia.surface.SurfaceBitmaps;
import com.smoothie.lite.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class EditorActivity extends BaseMenuActivity implements PopupMenu.OnMenuItemClickListener,
        FilterUiListener,
        ShareOptionListener, ListSelectionListener, HintDismissListener,
        GalleryListener, StepListener {
    public DrawSurfaceBase surfaceView;
    public RelativeLayout parentLayout;
    public ThumbnailGenerator thumbnailManager;
    public FilterUiManagerBase filterUiManager;
    /**
     * Read from Runtime.maxMemory in initEditor and sent to the save service under the "Memory"
     * extra; it is static, so later instances reuse the first value.
     */
    private static Long memoryLimit;
    private PopupMenu popupMenu;
    /**
     * Static screen size in pixels, cached by initScreenSize the first time and kept across
     * rotations. loadSourceBitmap therefore sizes the preview from the first orientation seen, and
     * both values must be set before it unboxes them.
     */
    private static Integer screenWidthPx;
    private static Integer screenHeightPx;
    /**
     * Shared by every instance so that a save reply sent after a recreation still arrives.
     * onCreate points its weak reference at the newest activity, and markFinishing clears it so
     * the next launch builds a new one.
     */
    private static EditorMessageHandler messageHandler;
    /**
     * Replaced in onCreate by the object retained through onRetainNonConfigurationInstance, so the
     * handler can unbind the same connection object that startSaveService bound on the application
     * context.
     */
    EditorServiceConnection serviceConnection = new EditorServiceConnection(this);
    /**
     * Set only by markFinishing; it tells onDestroy to recycle the history cache, surface bitmaps
     * and thumbnails instead of keeping them for the next instance.
     */
    private boolean shouldCleanup = false;
    /**
     * Becomes true once restoreState has bound the UI; onResume only walks the filter list after
     * that, because FilterSet.forSize needs the surface's original bitmap.
     */
    private boolean filtersReady = false;
    private ShareOptionsDialog shareDialog = new ShareOptionsDialog();
    private SaveDialog leaveDialog = new SaveDialog();
    private MessageDialog promoDialog = new MessageDialog();
    /**
     * Both flags are read by EditorMessageHandler when a save succeeds: the first makes it finish
     * the activity, the second makes it share the saved file, and shareImage resets the second.
     */
    public boolean finishAfterSave = false;
    public boolean shareAfterSave = false;
    private String saveMessage;
    private SettingsDialog settingsDialog;
    private PaintModeDialog paintModeDialog;
    private AdjustMarkerDialog adjustMarkerDialog;
    /**
     * Holds filter settings, history entries, brush settings and the selected index; it is
     * serialized into the instance state bundle and read back from it in onCreate.
     */
    ActionState editState;
    /**
     * Gets the first chance at a back press; when it is null or returns false, the leave dialog is
     * shown.
     */
    private BackPressHandler backHandler;
    ProgressDialogFragment saveDialog ;
    private GestureHistory historyManager;
    private HintPopup hintPopup;
    private ProgressDialogFragment reloadDialog;
    /**
     * Looked up by its tag in onCreate, once the fragments are restored, so a fetch dialog shown
     * before a recreation is reused and dismissed instead of duplicated.
     */
    private ProgressDialogFragment fetchImageDialog;

    private void showReloadMessage() {
        reloadDialog.setDescription(getResources().getString(R.string.thumbnails_dialog_message));
    }

    private int getMenuResource() {
        // The other-store flag takes precedence over lowMemory when choosing the menu layout.
        return ImageUtils2.otherStore ? R.menu.activity_editor_another_store : ImageUtils2.lowMemory ? R.menu.activity_editor_pro : R.menu.activity_editor;
    }

    private void initScreenSize() {
        if (screenHeightPx == null && screenWidthPx == null) {
            screenHeightPx = getDisplayMetrics().heightPixels;
            screenWidthPx = getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Decodes the "image" extra's preview path bounded by two thirds of the current width and
     * height, then scales it against a square of two thirds of the larger cached screen side. For
     * a 1080x1920 screen the decode bound is 720x1280 and the scale target is 1280x1280.
     */
    private Bitmap loadSourceBitmap() {
        LabelPair image = (LabelPair) getIntent().getSerializableExtra("image");
        DisplayMetrics metrics = getDisplayMetrics();

        Pair dimensions = new Pair<Integer, Integer>((int) (metrics.widthPixels * 0.6666667F), (int) (metrics.heightPixels * 0.6666667F));
        Bitmap sourceBitmap = ImageUtils2.decodeScaled(image.getPreviewPath(), dimensions, Bitmap.Config.ARGB_8888);

        int max = Math.max(screenWidthPx, screenHeightPx);
        int width = (int) (max * 0.6666667F);
        int height = (int) (max * 0.6666667F);

        return ImageUtils.scaleBitmap(sourceBitmap, width, height, false, true);
    }

    private void initDialogs() {
        settingsDialog = new SettingsDialog(this);
        settingsDialog.setListener(this);
        paintModeDialog = new PaintModeDialog(this, editState);
        paintModeDialog.setListener(this);
        String title = getResources().getString(R.string.adjust_marker);
        adjustMarkerDialog = new AdjustMarkerDialog(this, title, inflateLayout(R.layout.adjust_marker), editState);
        adjustMarkerDialog.addListener(this);
    }

    /**
     * Sets the fullscreen bit in the window attributes and writes them back with setAttributes,
     * which makes the window apply it; showStatusBar clears the same bit with a mask.
     */
    private void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }


    private void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void onBeforeSave() {

    }
    /**
     * Resets every filter in the set cached for the original bitmap's size; nothing happens when
     * the surface or its bitmaps are absent.
     */
    private void releaseFilters() {
        if (surfaceView != null && surfaceView.getBitmaps() != null) {
            List<BaseFilter> filters = FilterSet.forSize(surfaceView.getBitmaps().getOriginalBitmap().getWidth(), surfaceView.getBitmaps().getOriginalBitmap().getHeight(), this).getFilters();
            for (BaseFilter filter : filters) {
                filter.reset();
            }
        }
    }

    /**
     * Dismisses allowing state loss, since it can run after the instance state was saved; any
     * exception from the dismiss is swallowed.
     */
    private void dismissReloadDialog() {
        try {
            reloadDialog.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Opens this app's own store listing through the market scheme; when no activity handles the
     * intent, a toast is shown instead of an exception escaping.
     */
    private void openMarketListing() {
        Uri marketLink = Uri.parse("market://details?id=" + this.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketLink);
        try {
            this.startActivity(marketIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "Couldn't launch Google Play", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback and emptying
     * every ViewGroup after its children are handled. AdapterView is skipped because its
     * removeAllViews throws UnsupportedOperationException.
     */
    private void recycleViews(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    recycleViews(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Sends the saved file as a PNG through a chooser; shareAfterSave is cleared so a later plain
     * save does not share again.
     */
    void shareImage(String outputFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputFile)));
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
        shareAfterSave = false;
    }

    /**
     * Shows the progress dialog with the save message before the service starts, so progress
     * replies from the handler update a dialog that is already up.
     */
    private void saveImage(boolean setAsWallpaper, boolean lowerResolution) {
        saveDialog.setDescription(saveMessage);
        saveDialog.showDialog(this);
        startSaveService(setAsWallpaper, lowerResolution);
    }

    /**
     * Copies the surface's strokes and the preferred size limit into the filter settings, then
     * passes them to SaveImageService along with the memory limit, format, flags and a Messenger
     * around the static handler. The handler also calls this to retry at a larger scale.
     */
    final void startSaveService(boolean setAsWallpaper, boolean lowerResolution) {
        ImageFormat format = AppPreferences.getImageFormat(this);
        editState.getFilterSettings().setStrokes(surfaceView.getBitmaps().getStrokes());
        Intent intent = new Intent(this, SaveImageService.class);
        Messenger msgr = new Messenger(messageHandler);
        FilterSettings settings = editState.getFilterSettings();
        settings.setSizeLimit(AppPreferences.getImageSizeLimit(EditorActivity.this));
        intent.putExtra("MESSENGER", msgr);
        intent.putExtra("Memory", memoryLimit);
        intent.putExtra("lower_resolution", lowerResolution);
        intent.putExtra("save_as_wallpaper", setAsWallpaper);
        intent.putExtra("File format", format);
        intent.putExtra("Save Data", settings);
        intent.putExtra("image", getIntent().getSerializableExtra("image"));
        AppLog.error("Editor Activity", "Start Serviceeee");
        // The service is started so it runs on its own, and it is also bound with no flags, which
        // does not create it but lets the connection track whether it is alive.
        startService(intent);
        getApplicationContext().bindService(intent, serviceConnection, 0);

    }

    /**
     * Inflates without a parent, so the root's XML layout parameters are not applied until the
     * caller adds the view somewhere.
     */
    private View inflateLayout(int id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(id, null);
    }

    @Override
    public void onDismissed() {
        filterUiManager.resetEditState();
    }

    public void showHistoryHint() {
        hintPopup.showHistoryHint(EditorActivity.this, false);
    }

    public GestureHistory getHistoryManager() {
        return historyManager;
    }

    public void openFullVersionStore() {
        Uri marketLink = Uri.parse("market://details?id=com.smoothie.pro");
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketLink);
        try {
            this.startActivity(marketIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "Couldn't launch Google Play", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onIndexChanged(int selectedIndex) {
        filterUiManager.enterEditMode(selectedIndex);
    }

    public void removeFiltersFrom(Bitmap bitmap, int index) {
        List filters = editState.getFilterSettings().getFilters();
        // filterDiff counts the filters after index. With five filters and index 2 it is 2, so the
        // loop below runs from 4 down to 2 and leaves indexes 0 and 1.
        int filterDiff = filters.size() - 1 - index;
        AppLog.error("Editor Activity", "Filters size" + filters.size());
        AppLog.error("Editor Activity", "selected item" + index);
        int size = filters.size();
        // Drops the filters from the selected index to the end
        for (int i = filters.size() - 1; i >= size - filterDiff - 1; i--) {
            AppLog.error("Editor Activity", "i:" + i);
            filters.remove(i);
        }
        surfaceView.getBitmaps().setProcessedBitmap(bitmap);
        surfaceView.setRedrawing(true);
        filterUiManager.revertGallery();
    }

    public void setBackHandler(BackPressHandler handler) {
        backHandler = handler;
    }

    @Override
    public void onItemSelected(AppDialogFragment dialog, int selected) {
        // Only the paint mode dialog's picks are acted on, and the selected position is taken as a
        // PaintMode ordinal.
        if (dialog == paintModeDialog) {
            setEditMode(PaintMode.fromOrdinal(selected));
        }
    }

    @Override
    public void onItemSelected(IntListener listener, int selected) {
        surfaceView.loadEffect(listener, selected);
    }

    /**
     * Erase forces the marker opacity to 0 and paint forces it to 255; any other mode only changes
     * the surface's touch mode and keeps the current opacity.
     */
    public void setEditMode(PaintMode selected) {
        surfaceView.setTouchMode(selected);
        switch (selected) {
            case erase:
                adjustMarkerDialog.setOpacityProgress(0);
                break;
            case paint:
                adjustMarkerDialog.setOpacityProgress(255);
                break;
        }
    }

    /**
     * Called when thumbnails are available, and called directly by restoreState when they already
     * exist. When persisted is true, the selection returns to index 0 and the action bar is
     * restored. Gallery item 0's visibility is set to the opposite of persisted, and any failure
     * from dismissing the fetch dialog is ignored.
     */
    public void onReloadDone(boolean persisted) {
        dismissReloadDialog();
        if (persisted) {
            editState.setSelectedIndex(0);
            filterUiManager.restoreActionBar();
        }
        initGallery(!persisted);
        try {
            fetchImageDialog.dismissAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * Shows the reload dialog only while the fetch dialog is not added, so just one progress
     * dialog is on screen at startup. It then starts thumbnail generation with both flags passed
     * through.
     */
    public void reloadThumbnails(boolean persisted, boolean showHistoryHint) {
        if (!fetchImageDialog.isAdded()) {
            AppLog.error("Editor Activity", "Show reloading thumbails dialog");
            reloadDialog.showDialog(EditorActivity.this);
        }
        thumbnailManager.startGeneration(persisted, showHistoryHint);
    }

    @Override
    public void onExitWithoutSaving() {
        // markFinishing runs before finish so that onDestroy frees the shared bitmaps and the
        // static handler is not reused.
        markFinishing();
        finish();
    }

    @Override
    public void onIndexSelected(int selectedItem) {
        filterUiManager.onEditModeChanged(selectedItem);
        // Index 0 leaves the history gesture as it was; any other mode disables it.
        if (selectedItem != 0) {
            historyManager.setGestureDisabled(true);
        }
    }

    /**
     * Fills the gallery from the static thumbnail list and the edit state; item 0's visibility is
     * only changed while the effects button is enabled.
     */
    public void initGallery(boolean selectOriginal) {
        AppLog.error("Editor Activity", "Initialize gallery");
        filterUiManager.getGallery().initialize(getApplicationContext(), ThumbnailGenerator.thumbnails, editState);
        if (filterUiManager.effectsButton.isEnabled()) {
            filterUiManager.getGallery().setItemVisible(0, selectOriginal);
        }
    }

    @Override
    public void onSaveAndExit() {
        // Because of this flag, the handler finishes the activity after a successful save; a
        // failed save leaves the editor open.
        finishAfterSave = true;
        saveImage(false, false);
    }

    @Override
    public void onShareOptionChosen(int value) {
        shareAfterSave = true;
        // Option 0 requests a lower-resolution save; the result is then shared.
        saveImage(false, value == 0);
    }

    @Override
    public void onKeepEditing() {

    }

    @Override
    public void onMarkerOpacityChanged(int opacity) {
        surfaceView.getMarkerSprite().getMarker().setOpacity(opacity);
        surfaceView.setRedrawing(true);
    }

    @Override
    public void onMarkerRadiusChanged(int radius) {
        surfaceView.getMarkerSprite().getMarker().setRadius(radius);
        surfaceView.setRedrawing(true);
    }

    /**
     * Reuses the static original bitmap when it survived. Otherwise it decodes the preview and,
     * when history exists, rebuilds the processed bitmap from the last entry. It then sets up
     * gesture history, seeded with an "Original" entry when empty, records photo and preview sizes
     * and calls restoreState. Any exception finishes the activity.
     */
    public void restoreEditor() {
        try {
            Bitmap original = null;
            if (SurfaceBitmaps.original == null) {
                original = loadSourceBitmap();
                if (editState.getHistoryEntries().size() != 0) {
                    int lastIndex = editState.getHistoryEntries().size() - 1;
                    HistoryEntry entry = editState.getHistoryEntries().get(lastIndex);
                    // Copied as a mutable ARGB_8888 bitmap, so edits on the surface do not touch
                    // the history entry's image.
                    Bitmap processed = ((Bitmap) entry.getImageRef().get()).copy(Bitmap.Config.ARGB_8888, true);
                    SurfaceBitmaps.processed = processed;
                }
            } else {
                original = SurfaceBitmaps.original;
            }
            AppLog.error("Editor Activity", "Loaded bitmap size:" + original.getWidth() + "x" + original.getHeight());
            surfaceView.initialize(original, editState);
            historyManager = new GestureHistory(editState.getSessionId(), this, editState.getHistoryEntries());
            if (historyManager.getEntries().size() == 0) {
                historyManager.addEntry(surfaceView.getBitmaps().getOriginalBitmap(), "Original");
            }
            historyManager.setGestureDisabled(false);

            // The full photo size comes from the "old_width" and "old_height" extras and falls
            // back to the preview's size when they are absent; the preview size is always taken
            // from the decoded bitmap.
            editState.getFilterSettings().setPhotoWidth(getIntent().getIntExtra("old_width", original.getWidth()));
            editState.getFilterSettings().setPhotoHeight(getIntent().getIntExtra("old_height", original.getHeight()));
            editState.getFilterSettings().setPreviewHeight(original.getHeight());
            editState.getFilterSettings().setPreviewWidth(original.getWidth());
            restoreState();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Looks the filter up in the list FilterSet returns for the original bitmap's width and
     * height; a position outside that list makes get throw IndexOutOfBoundsException.
     */
    public BaseFilter getFilterAt(int position) {
        List<BaseFilter> filters = FilterSet.forSize(surfaceView.getBitmaps().getOriginalBitmap().getWidth(), surfaceView.getBitmaps().getOriginalBitmap().getHeight(), this).getFilters();
        return filters.get(position);
    }

    /**
     * Binds the edit state to the filter UI, then either regenerates thumbnails or, when the
     * static list still exists, goes straight to onReloadDone. filtersReady is set before the
     * paint mode is restored from the brush settings, and any exception finishes the activity.
     */
    public void restoreState() {
        try {
            filterUiManager.bindState(editState);
            if (ThumbnailGenerator.thumbnails == null) {
                reloadThumbnails(false, false);
            } else {
                onReloadDone(false);
            }
            filtersReady = true;
            setEditMode(PaintMode.fromOrdinal(editState.getBrushSettings().getPaintMode()));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Finishes at once when there is no "image" extra. Otherwise order matters: the screen size
     * must be cached before restoreEditor decodes the preview, and initDialogs must create the
     * marker dialog before restoreState calls setEditMode. The fetch dialog is shown only when no
     * original bitmap survived and it is not already added.
     */
    public void initEditor() {
        if (getIntent().getSerializableExtra("image") == null) {
            finish();
        } else {
            if (SurfaceBitmaps.original == null && !fetchImageDialog.isAdded()) {
                fetchImageDialog.show(getFragmentManager(), "fetchimagedialog");
            }
            showReloadMessage();
            thumbnailManager.initRenderScript();
            hintPopup = new HintPopup(this, parentLayout, this);
            saveDialog = ProgressDialogFragment.getInstance(this);
            if (memoryLimit == null) {
                memoryLimit = getMaxMemory();
            }
            getWindow().setBackgroundDrawable(null);
            initScreenSize();
            initDialogs();
            restoreEditor();
        }
    }

    /**
     * The position indexes the same size-keyed list as getFilterAt.
     */
    public void applyFilterAt(int position) {
        BaseFilter filter = getFilterAt(position);
        filterUiManager.updateApplied(filter);
    }

    /**
     * Builds fresh metrics from the default display on each call, so it reflects the current
     * orientation, unlike the cached static size.
     */
    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public boolean isPortrait() {
        // Any orientation but landscape, including undefined, counts as portrait.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void showPaintModeDialog() {
        paintModeDialog.showIfNotAdded(this);
    }

    public void resetSurface() {
        surfaceView.reset();
    }

    public void hideFilterUi() {
        filterUiManager.hideGallery();
    }

    /**
     * The surface is paused while a scroll runs and started again when it ends.
     */
    @Override
    public void onScrollStart() {
        surfaceView.onPause();
    }

    @Override
    public void onScrollEnd() {
        surfaceView.onStart();
    }

    public void showAdjustMarker() {
        adjustMarkerDialog.showIfNotAdded(EditorActivity.this);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        if (backHandler == null || !backHandler.handleBack()) {
            leaveDialog.showIfNotAdded(this);
        }
    }

    /**
     * On a fresh launch, the static bitmaps, thumbnails and filter cache are discarded so nothing
     * carries over from an earlier session; on recreation they are kept for restoreEditor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveMessage = getResources().getString(R.string.save_message);

        if (savedInstanceState == null) {
            SurfaceBitmaps.recycleAll();
            ThumbnailGenerator.recycleThumbnails();
            FilterSet.clearCache();
        }
        // A connection retained across a configuration change replaces the new one, so a bind made
        // by the old instance can still be unbound.
        if (getLastNonConfigurationInstance() != null && getLastNonConfigurationInstance() instanceof EditorServiceConnection) {
            serviceConnection  = (EditorServiceConnection)getLastNonConfigurationInstance();
        }
        reloadDialog = ProgressDialogFragment.obtainRetained(EditorActivity.this, "reloading htmubalis", false);
        fetchImageDialog = ProgressDialogFragment.findOrCreate(this, "fetchimagedialog");
        fetchImageDialog.setDescription(getResources().getString(R.string.init_message));

        if(messageHandler == null){
            messageHandler = new EditorMessageHandler(this);
        } else {
            messageHandler.setActivityRef(new WeakReference<EditorActivity>(this));
        }



        if (savedInstanceState != null) {
            editState = (ActionState) savedInstanceState.getSerializable(ActionState.STATE_KEY);
        }

        // Without saved state, a new ActionState takes its angle from the "angle" extra, or 0 when
        // it is absent. When a "crop" RectF is given, its top-left and bottom-right corners become
        // the crop points.
        if (editState == null) {
            editState = new ActionState(this);
            editState.getFilterSettings().setAngle(getIntent().getFloatExtra("angle", 0));
            RectF crop = getIntent().getParcelableExtra("crop");
            if (crop != null) {
                ControlPoint cropStart = new ControlPoint(crop.left, crop.top);
                ControlPoint cropEnd = new ControlPoint(crop.right, crop.bottom);
                editState.getFilterSettings().setCropStart(cropStart);
                editState.getFilterSettings().setCropEnd(cropEnd);
            }
        }

        setContentView(R.layout.editor_activity);
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuResource(), menu);
        return true;
    }

    /**
     * Always releases the filters, the hint popup, the surface and the view tree. Bitmaps and
     * thumbnails are recycled only when shouldCleanup is set, so a configuration change keeps them
     * for the next instance; waitForWorker is called before the thumbnails are recycled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseFilters();
        FilterSet.clearCache();
        hintPopup.dismissPopup();
        surfaceView.destroy();
        recycleViews(findViewById(R.id.parent_view));
        if (filterUiManager != null && filterUiManager.getGallery() != null) {
            filterUiManager.getGallery().hide();
        }

        if (shouldCleanup) {
            historyManager.clearCache();
            surfaceView.recycleBitmaps();
            thumbnailManager.waitForWorker();
            ThumbnailGenerator.recycleThumbnails();
        }
    }

    /**
     * Returns false for every item, including the ones it handled; onOptionsItemSelected routes
     * action bar items here and itself returns true.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case (R.id.save):
                saveImage(false, false);
                break;
            case (R.id.set_as_wallpaper):
                saveImage(true, false);
                break;
            case (R.id.share_via):
                shareDialog.showIfNotAdded(this);
                break;
            case (R.id.rate_us):
                openMarketListing();
                break;
            case (R.id.full_version):
                openFullVersionStore();
                break;
            case (R.id.settings_fragment_button):
                AppLog.error("Editor Activity", "On menu item click");
                Intent settings = new Intent(this, SettingsActivity.class);
                startActivity(settings);
                break;
            case (R.id.credits_button):

                Intent credits = new Intent(this, CreditsActivity.class);
                startActivity(credits);
                break;
            case (R.id.about_button):
                openAbout();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.error("Editor Activity", "On opstions item click");
        onMenuItemClick(item);
        return true;
    }

    /**
     * Closes the popup, the options menu and the hint, stops surface effects and waits on the
     * thumbnail worker before the superclass pause.
     */
    @Override
    public void onPause() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        closeOptionsMenu();
        hintPopup.hide();
        surfaceView.stopEffects();
        thumbnailManager.waitForWorker();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        surfaceView.onResume();
        // After restoreState has run, each filter in the set for the current size has the edit
        // state detached again; onSaveInstanceState attaches it before serializing.
        if (filtersReady) {
            List<BaseFilter> filters = FilterSet.forSize(surfaceView.getBitmaps().getOriginalBitmap().getWidth(), surfaceView.getBitmaps().getOriginalBitmap().getHeight(), this).getFilters();
            for (BaseFilter filter : filters) {
                filter.detachListener(editState);
            }
        }
        // Applies the status bar preference on every resume, so a change made in SettingsActivity
        // takes effect; exceptions here are ignored.
        try {
            if (AppPreferences.isStatusbarShown(EditorActivity.this)) {
                showStatusBar();
            } else {
                hideStatusBar();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return serviceConnection;
    }

    /**
     * Copies marker settings, the history list and the surface's strokes into editState, attaches
     * it to each filter, and only then stores it in the bundle, so the serialized state holds what
     * restoreEditor reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        onBeforeSave();
        adjustMarkerDialog.saveToSettings(editState);
        editState.setHistoryEntries(historyManager.getEntries());
        editState.getFilterSettings().setStrokes(surfaceView.getBitmaps().getStrokes());
        List<BaseFilter> filters = FilterSet.forSize(surfaceView.getBitmaps().getOriginalBitmap().getWidth(), surfaceView.getBitmaps().getOriginalBitmap().getHeight(), this).getFilters();
        for (BaseFilter filter : filters) {
            filter.attachListener(editState);
        }
        outState.putSerializable(ActionState.STATE_KEY, editState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reloads the gallery; the null checks cover focus events that arrive
        // before the filter UI exists.
        if (hasFocus && filterUiManager != null && filterUiManager.getGallery() != null) {
            filterUiManager.getGallery().reload();
        }
    }

    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * The surface's mode is used directly as an index into the filter list, so it must be a valid
     * position.
     */
    public BaseFilter getCurrentFilter() {
        int mode = surfaceView.getBitmaps().getMode();
        List<BaseFilter> filters = FilterSet.forSize(surfaceView.getBitmaps().getOriginalBitmap().getWidth(), surfaceView.getBitmaps().getOriginalBitmap().getHeight(), this).getFilters();
        return filters.get(mode);
    }

    /**
     * Restores the surface bitmap and records the current bitmap in history under the filter's
     * localized name. It then re-enables the history gesture and regenerates thumbnails as
     * persisted, with the history hint.
     */
    public void applyCurrentFilter() {
        BaseFilter filter = getCurrentFilter();
        int nameResId = filter.getNameResId();
        surfaceView.restoreBitmap();
        historyManager.addEntry(SurfaceBitmaps.getCurrentBitmap(), getResources().getString(nameResId));
        historyManager.setGestureDisabled(false);
        reloadThumbnails(true, true);
    }

    /**
     * Selects index 0, returns the surface to its original bitmap and re-enables the history
     * gesture.
     */
    public void resetFilters() {
        editState.setSelectedIndex(0);
        surfaceView.revertToOriginal();
        historyManager.setGestureDisabled(false);
    }

    /**
     * Commits the surface's edits and disables the history gesture; applyRedo below clears the
     * edits instead.
     */
    public void applyUndo() {
        surfaceView.commitEdits();
        historyManager.setGestureDisabled(true);
    }

    public void applyRedo() {
        surfaceView.clearEdits(true);
    }

    public ActionState getEditState() {
        return editState;
    }

    public void showPromo() {
        promoDialog.showIfNotAdded(this);
    }

    /**
     * Called on the UI thread once the last stroke is reverted; ends the revert progress.
     */
    public void onStrokeReverted() {
        filterUiManager.hideRevertProgress();
    }

    public void enableHistoryGesture() {
        historyManager.setGestureDisabled(false);
    }

    public void showHistory() {
        historyManager.showHistory();
    }

    public HintPopup getHintPopup() {
        return hintPopup;
    }


    /**
     * A new popup is built on each call and kept so onPause can dismiss it; its items go to
     * onMenuItemClick.
     */
    public void showPopupMenu(View anchorView) {
        popupMenu = new PopupMenu(this, anchorView);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(getMenuResource());
        popupMenu.show();
    }

    /**
     * Dropping the static handler makes the next onCreate build a new one, and shouldCleanup lets
     * onDestroy recycle the shared images.
     */
    public void markFinishing() {
        messageHandler = null;
        shouldCleanup = true;
    }
}
