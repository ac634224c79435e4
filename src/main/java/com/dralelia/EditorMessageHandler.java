/*
 * Receives save service replies on the looper of the thread that built it, the UI thread in
 * onCreate. It applies each reply to the activity held through a weak reference, so a destroyed
 * activity is not kept alive and replies for it are dropped. msg.arg1 selects the case: 0 is
 * success, 1 is failure, 3 is retry and 4 is progress; any other value is ignored.
 */
package com.dralelia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dralelia.image.AppLog;

import java.lang.ref.WeakReference;

class EditorMessageHandler extends Handler {

    /**
     * Replaced through setActivityRef whenever a new EditorActivity is created, so it points at
     * the latest instance.
     */
    private WeakReference activityRef;

    public EditorMessageHandler(EditorActivity activity){
        super();
        setActivityRef(new WeakReference<EditorActivity>(activity));
    }

    public void setActivityRef(WeakReference ref){
        this.activityRef = ref;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            case 0:
                // On success, it marks the connection closed, unbinds it, dismisses the progress
                // dialog and shows the service's description. It then finishes, shares
                // result_path, or does both, according to the activity's flags.
                if (activityRef.get() != null) {
                    ((EditorActivity)activityRef.get()).serviceConnection.connected = false;
                    ((EditorActivity)activityRef.get()).getApplicationContext().unbindService(((EditorActivity)activityRef.get()).serviceConnection);
                    ((EditorActivity)activityRef.get()).saveDialog.dismissAllowingStateLoss();
                    Toast.makeText(((Context)activityRef.get()), msg.getData().getString("description"), Toast.LENGTH_SHORT).show();
                    if (((EditorActivity)activityRef.get()).finishAfterSave) {
                        ((EditorActivity)activityRef.get()).markFinishing();

                        ((EditorActivity)activityRef.get()).finish();
                    }
                    if (((EditorActivity)activityRef.get()).shareAfterSave) {
                        ((EditorActivity)activityRef.get()).shareImage(msg.getData().getString("result_path"));
                    }
                }
                break;
            case 1:
                AppLog.error("Editor Activity", "Save Image failed");
                // On failure, it does the same unbinding and dismissal and shows a fixed toast;
                // the editor stays open.
                if (activityRef.get() != null) {
                    ((EditorActivity)activityRef.get()).serviceConnection.connected = false;
                    ((EditorActivity)activityRef.get()).getApplicationContext().unbindService(((EditorActivity)activityRef.get()).serviceConnection);
                    ((EditorActivity)activityRef.get()).saveDialog.dismissAllowingStateLoss();

                    Toast.makeText(((Context)activityRef.get()), "Saving image failed", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                AppLog.error("Editor Activity", "Save Image failed Retrying");
                if (activityRef.get() != null) {
                    // On retry, the scale is raised by one, for example from 1 to 2. The save
                    // restarts with the message's wallpaper flag and lowerResolution false, and
                    // the dialog and binding are left as they are.
                    int scale = ((EditorActivity)activityRef.get()).editState.getFilterSettings().getScale();
                    ((EditorActivity)activityRef.get()).editState.getFilterSettings().setScale(scale + 1);
                    ((EditorActivity)activityRef.get()).startSaveService(msg.getData().getBoolean("save_as_wallpaper", false), false);
                }
                break;
            case 4:
                if(activityRef.get() != null){
                    String description = msg.getData().getString("description");
                    ((EditorActivity)activityRef.get()).saveDialog.setDescription(description);
                    // On progress, it updates the dialog text and shows the dialog again if it is
                    // not added.
                    if(!((EditorActivity)activityRef.get()).saveDialog.isAdded()) {
                        ((EditorActivity)activityRef.get()).saveDialog.showDialog((Activity)activityRef.get());
                    }
                }
                break;
            default:
                break;
        }
    }
}
