/*
 * Must be implemented by the activity hosting LicenseCheckDialog, since both button handlers cast
 * to it.
 */
package com.dralelia.dialogs;

public interface LicenseListener {
    public void onRetry();

    public void onExit();
}
