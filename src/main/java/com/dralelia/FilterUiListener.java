package com.dralelia;

/**
 * Answers of the save dialog shown on leaving the editor: exit, save then exit, keep editing.
 */
public interface FilterUiListener{
    public void onSaveAndExit();
    public void onExitWithoutSaving();
    public void onKeepEditing();
}
