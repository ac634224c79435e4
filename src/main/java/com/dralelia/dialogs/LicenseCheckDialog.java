/*
 * Blocking license prompt with a message, a retry button and an exit button. setCancelable(false)
 * and the false touch-outside setting mean only those two buttons close it. Both buttons report to
 * the host activity through LicenseListener.
 */
package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.smoothie.lite.R;

public class LicenseCheckDialog extends AppDialogFragment {

    private static String className = LicenseCheckDialog.class.getName();

    @Override
    public String getDialogTag() {
        return className;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.license_check);
    }

    @Override
    public void configure(AlertDialog.Builder builder) {
        builder.setMessage(R.string.license_message);
        builder.setPositiveButton(R.string.retry, new RetryClickListener(this));
        builder.setNegativeButton(R.string.exit, new ExitClickListener(this));
        setCancelable(false);
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

}
