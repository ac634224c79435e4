/*
 * Tracks whether the save service is bound through the connected flag; when the service
 * disconnects, it also closes the activity's save dialog and ignores any failure.
 */
package com.dralelia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dralelia.image.AppLog;

class EditorServiceConnection implements ServiceConnection {
    final EditorActivity activity;
    /**
     * Cleared by EditorMessageHandler before it unbinds.
     */
    boolean connected;

    EditorServiceConnection(EditorActivity activity) {
        this.activity = activity;
        connected = false;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        connected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        connected = false;
        AppLog.verbose("Editor Activity", "Service: " + componentName + " disconnected");
        try {
            activity.saveDialog.dismissAllowingStateLoss();
        } catch (Exception e) {

        }
    }
}
