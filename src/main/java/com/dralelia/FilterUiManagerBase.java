/*
 * Drives the editor screen's widgets: it switches between the filter gallery and the paint panel,
 * enters and leaves a filter's edit mode, and handles back presses. The subclass fills the widget
 * fields; bindState then wires the toggles, the back handler, the category spinner and the
 * gallery, and restores a saved ActionState. Two flags steer back handling: editPending is set
 * while a filter waits for accept or cancel, and applied is set once a filter has been committed
 * to history. Most methods dereference editor and filterState, so bindState must run first.
 */
package com.dralelia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralelia.filter.BaseFilter;
import com.dralelia.filter.FilterSet;
import com.dralelia.filter.category.Category;
import com.dralelia.image.AppLog;
import com.dralelia.surface.SurfaceBitmaps;
import com.smoothie.lite.R;

public class FilterUiManagerBase implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        ToggleListener, BackPressHandler{

    public TextView filterNameText;
    public View cancelFilterButton;
    public View helpButton;
    public View adjustButton;
    public View settingsButton;
    public View paintingModeButton;
    public View helpButtonPaintOptions;
    public View revertPaintingButton;
    public ToogleButton paintButton;
    public View acceptFilterButton;
    public View settingsButtonEditFilter;
    public ToogleButton effectsButton;
    public View spinnerCategoryLayout;
    public View effectProgressBar;
    public View revertProgressBar;
    public EditorActivity editor;
    public View revertFilterButton;
    public View paintOptions;
    public View actionBarEditFilter;

    public View actionBar;
    public View editFilterAcceptCancelBar;
    public View applyChangesLayout;
    public Spinner categorySpinner;
    /**
     * Picked in initViews according to orientation, so it is null until bindState has run.
     */
    FilterGalleryView filterGallery;
    private ActionState filterState;
    /**
     * Set by enterEditMode and cleared by onEditModeChanged, restoreActionBar and resetFilterView;
     * while it is set and applied is false, back cancels the pending filter.
     */
    private boolean editPending = false;
    /**
     * Set from commitToHistory or confirmFilter and cleared by resetEditState; while it is true,
     * back only dismisses the hint.
     */
    private boolean applied;

    /**
     * Index 0 ends the current edit and resets the whole filter view. Any other index ends the
     * edit, clears editPending, shows the edit bar and the progress indicator, and shows the name
     * of filter filterIndex from a FilterSet built for the original bitmap's size.
     */
    public void onEditModeChanged(int filterIndex) {
        if(filterIndex == 0){
            editor.getCurrentFilter().onEditEnd();
            resetFilterView();
        }else{
            editor.getCurrentFilter().onEditEnd();
            editPending = false;

            // The bars are swapped only while the main bar is showing, so a second call made while
            // it is hidden leaves them unchanged.
            if(actionBar.isShown()){
                actionBar.setVisibility(View.GONE);
                actionBarEditFilter.setVisibility(View.VISIBLE);
                if (editFilterAcceptCancelBar != null) {
                    editFilterAcceptCancelBar.setVisibility(View.VISIBLE);
                }
            }
            if(applyChangesLayout != null){
                AppLog.error("ActionBar","Edit Filter Accept Cancel");
                applyChangesLayout.setVisibility(View.VISIBLE);
            }
            acceptFilterButton.setVisibility(View.INVISIBLE);
            cancelFilterButton.setVisibility(View.INVISIBLE);
            if(helpButton != null)
                helpButton.setVisibility(View.GONE);
            effectProgressBar.setVisibility(View.VISIBLE);
            SurfaceBitmaps bitmaps = editor.surfaceView.getBitmaps();
            FilterSet set =  FilterSet.forSize(bitmaps.getOriginalBitmap().getWidth(),
                    bitmaps.getOriginalBitmap().getHeight(), editor);
            BaseFilter filter = (BaseFilter) set.getFilters().get(filterIndex);
            AppLog.error("ActionBar","Nazwa"+editor.getResources().getString(filter.getNameResId()));
            filterNameText.setText(filter.getNameResId());
        } 
    }

    /**
     * Order matters: initViews picks the gallery that setupGallery then positions.
     */
    public void bindState(ActionState state){
        filterState = state;
        initViews();
        setupGallery();
        // Restoring an editing state shows the paint panel instead of the gallery, and that also
        // runs applyUndo.
        if(state.isEditing()){
            hideGallery();
            showEditPanel();
        }
    }
    
    /**
     * applied takes the result of commitToHistory called with false, while confirmFilter passes
     * true and sets applied itself.
     */
    public void updateApplied(final BaseFilter filter){
        applied = filter.commitToHistory(editor, false);
    }
    
    public void setApplied(boolean applied){
        this.applied = applied;
    }
    
    /**
     * Returns true when the press is consumed. applied is checked first, so with both flags set
     * only the hint is dismissed and the pending filter stays.
     */
    @Override
    public boolean handleBack(){
        boolean handled = false;
        if(applied){
            editor.getHintPopup().dismissHint();
            handled = true;
        }else if(editPending){
            cancelFilter();
            handled = true;
        }
        return handled;
    }
    
    @Override
    public boolean onToggleOff(View v) {
        return true;
    }

    /**
     * For the effects button it closes the paint panel without redo and shows the gallery. For the
     * paint button with exactly one history entry it shows the promo and returns true; otherwise
     * it opens the paint panel. All other cases return false.
     */
    @Override
    public boolean onToggleOn(View v) {
        boolean handled = false;
        if(v == effectsButton){
            hideEditPanel(false);
            showGallery();
        }else if(v == paintButton){
            if(editor.getHistoryManager().getEntries().size() == 1){
                editor.showPromo();
                handled = true;
            }else{
                hideGallery();
                showEditPanel();
                editor.getHintPopup().showPaintHint(editor, false);                
            }
        }
        return handled;
    }
    
    public void setupToggles(){
        effectsButton.setToogleListener(this);
        paintButton.setToogleListener(this);
        effectsButton.setToggeled(true);
    }
    
    /**
     * Only a true shouldApply runs applyRedo; onToggleOn passes false, so switching to the gallery
     * does not call it.
     */
    private void hideEditPanel(boolean shouldApply){
        filterState.setEditPanelVisible(false);
        paintButton.setToggeled(false);
        paintOptions.setVisibility(View.GONE);
        if(helpButtonPaintOptions != null)
            helpButtonPaintOptions.setVisibility(View.GONE);
        if(shouldApply){
            editor.applyRedo();
        }
    }
    
    /**
     * Calls applyUndo every time the panel opens.
     */
    private void showEditPanel(){
        if(helpButtonPaintOptions != null)
            helpButtonPaintOptions.setVisibility(View.VISIBLE);
        filterState.setEditPanelVisible(true);
        paintButton.setToggeled(true);
        paintOptions.setVisibility(View.VISIBLE);
        editor.applyUndo();
    }

    private void showGallery() {
        effectsButton.setToggeled(true);
        filterGallery.setItemVisible(View.VISIBLE, false);
        if(spinnerCategoryLayout != null)
            spinnerCategoryLayout.setVisibility(View.VISIBLE);
        if(revertFilterButton != null)
            revertFilterButton.setVisibility(View.VISIBLE);
        editor.enableHistoryGesture();
    }
    
    public void hideGallery(){
        effectsButton.setToggeled(false);
        filterGallery.setItemVisible(View.GONE, false);
        if(categorySpinner != null)
            spinnerCategoryLayout.setVisibility(View.GONE);
        if(revertFilterButton != null)
            revertFilterButton.setVisibility(View.GONE);
    }
    
    
    /**
     * Being private, this is not overridden by the subclass's public initViews, and bindState runs
     * this one. setupToggles dereferences the button fields, so they must already be filled.
     */
    private void initViews(){
        setupToggles();
        editor.setBackHandler(this);
        if(categorySpinner != null)
            categorySpinner.setOnItemSelectedListener(this);
        // Portrait and landscape layouts hold the gallery under different ids.
        if(editor.isPortrait())
            filterGallery = (FilterGalleryView)editor.findViewById(R.id.filters_gallery);
        else
            filterGallery = (FilterGalleryView)editor.findViewById(R.id.filters_gallery_list);
    }
    
    /**
     * Outside edit mode, the current item is passed to the editor's onItemSelected after the
     * gallery is positioned.
     */
    private void setupGallery(){
      filterGallery.setFilterAt(filterState.getCategory(), filterState.getPosition());
      filterGallery.setListener(editor);
      editor.onScrollStart();
      if(!filterState.isEditing()){
          editor.onItemSelected(filterGallery, filterGallery.getCurrentItem());
      }
    }

    /**
     * Index 0 does nothing. Any other index shows accept and cancel, shows help only for a
     * committable filter, records the index in the state and sets editPending. A filter with
     * params is applied at once.
     */
    public void enterEditMode(int filterIndex) {
        if(filterIndex != 0){
            BaseFilter filter = editor.getCurrentFilter();
            if(filter.isCommittable()){
                if(helpButton != null)
                    helpButton.setVisibility(View.VISIBLE);
            }
            acceptFilterButton.setVisibility(View.VISIBLE);
            cancelFilterButton.setVisibility(View.VISIBLE);
            effectProgressBar.setVisibility(View.GONE);
            filterState.setEditMode(filterIndex);
            effectProgressBar.setVisibility(View.GONE);
            if(applyChangesLayout != null)
                applyChangesLayout.setVisibility(View.GONE);
            editPending = true;
            if(filter.hasParams()){
                applyPendingFilter();
            }
        }
    }
    
    /**
     * Any exception from applyTo is caught and turned into cancelFilter.
     */
    private void applyPendingFilter() {
        filterState.setGalleryVisible(true);
        AppLog.error("ActionBar", "Gallery going invisible");
        BaseFilter filter = editor.getCurrentFilter();
        try{
            filter.applyTo(editor, filter);
        }catch(Exception e){
            cancelFilter();
        }
    }

    /**
     * Swaps the revert button for its progress bar and saves the surface state; hideRevertProgress
     * swaps them back.
     */
    public void showRevertProgress() {
        revertPaintingButton.setVisibility(View.GONE);
        revertProgressBar.setVisibility(View.VISIBLE);
        editor.surfaceView.saveState();
    }


    public void refreshPaintView(){
        editor.surfaceView.setRedrawing(true);
    }
    
    public void hideRevertProgress(){
        revertProgressBar.setVisibility(View.GONE);
        revertPaintingButton.setVisibility(View.VISIBLE);
    }

    public FilterGalleryView getGallery() {
        return filterGallery;
    }

    public void onSettingsClicked() {
        showSettingsPopup();
    }

     
      public void showSettingsPopup() {
        editor.showPopupMenu(settingsButton);
      }
     
      
      public void openPaintingMode() {
          editor.showPaintModeDialog();
      }

     
      public void openAdjust() {
          editor.showAdjustMarker();
      }

     
      /**
       * filter.copy() is pushed onto the edit state's stack before onEditStart runs; after that
       * the accept and cancel buttons are hidden, progress is shown and the filter is applied.
       */
      public void acceptFilter() {
        filterState.setGalleryVisible(false);
        BaseFilter filter = editor.getCurrentFilter();
        editor.getEditState().getStack().getItems().add(filter.copy());
        filter.onEditStart();
        filterGallery.setItemVisible(View.GONE, true);
        if(applyChangesLayout != null){
            AppLog.error("ActionBar","Edit Filter Accept Cancel");
            applyChangesLayout.setVisibility(View.VISIBLE);
        }
        acceptFilterButton.setVisibility(View.INVISIBLE);
        cancelFilterButton.setVisibility(View.INVISIBLE);
        effectProgressBar.setVisibility(View.VISIBLE);
        if(helpButton != null)
            helpButton.setVisibility(View.GONE);
        editor.applyCurrentFilter();
      }
     
      /**
       * Clears editPending, so a back press no longer cancels the filter.
       */
      public void restoreActionBar() {
        editPending = false;
        actionBar.setVisibility(View.VISIBLE);
        actionBarEditFilter.setVisibility(View.GONE);
      }
     
      /**
       * Through FilterUiManager the redraw runs in the background, so it may finish after this
       * returns.
       */
      public void cancelFilter(){
        resetFilterView();
        refreshPaintView();
      }
      
      private void resetFilterView() {
        filterGallery.setSelectedItem(0);
        filterState.setGalleryVisible(false);
        editPending = false;
        editor.getCurrentFilter().onEditEnd();
        actionBar.setVisibility(View.VISIBLE);
        actionBarEditFilter.setVisibility(View.GONE);
        editor.resetFilters();
    }

     
      /**
       * Sets applied whatever the commit returns, so the next back press only dismisses the hint.
       */
      public void confirmFilter() {
		editor.getCurrentFilter().commitToHistory(editor, true);
		applied = true;
	}

     
      public void showPaintHint() {
          editor.getHintPopup().showPaintHint(editor, true);
      }

     
      public void revertGallery() {
        filterGallery.setItemVisible(View.GONE, true);
        editor.reloadThumbnails(true, false);
      }

     
      public void showHistory() {
        editor.showHistory();
      }

     
      public void finishEditing() {
        editor.markFinishing();
        editor.finish();
      }

     
      public void exitEditor(){  
        finishEditing();
      }
     
     
    /**
     * Clearing applied lets handleBack cancel a pending filter again.
     */
    public void resetEditState(){
        setApplied(false);
    }

     
      @Override
      public void onItemClick(AdapterView adapter, View view, int position, long id) {
      }

      /**
       * Acts only for the category spinner, while the gallery is shown, and when the picked
       * category differs from the saved one. Example: the saved category has ordinal 1 and
       * position 2 is picked; the gallery is first set to the old category, the state takes
       * ordinal 2, and the gallery is rebuilt from the shared thumbnails while its items are
       * hidden.
       */
      @Override
      public void onItemSelected(AdapterView adapter, View view, int position, long id) {
          if(adapter == categorySpinner && filterGallery.isShown() && filterState.getCategory() != Category.fromOrdinal(position)){
              AppLog.error("ActionBar","Initialize gallery");
              filterGallery.setFilterAt(filterState.getCategory(), filterState.getPosition());
              filterState.setCategory(Category.fromOrdinal(position));
              filterGallery.setItemVisible(View.GONE, true);
              filterGallery.initialize(editor, ThumbnailGenerator.thumbnails, filterState);
              filterGallery.setItemVisible(View.VISIBLE, true);
          }
      }

     
      @Override
      public void onNothingSelected(AdapterView parent) {
      }
}
