/*
 * Handles license result messages and calls onLicenseAllowed or onLicenseDenied on the activity it
 * holds weakly. A message is dropped once that activity has been collected.
 */
package com.dralelia;

import android.os.Handler;
import android.os.Message;

import com.dralelia.image.AppPreferences;
import com.dralelia.image.ImageUtils2;

import java.io.File;
import java.lang.ref.WeakReference;

class LicenseHandler extends Handler {
	/**
	 * Weak, so a pending message does not keep the activity alive.
	 */
	private WeakReference activityRef;

	public WeakReference getActivityRef() {
		return activityRef;
	}

	public void setActivityRef(WeakReference activityRef) {
		this.activityRef = activityRef;
	}

	// arg1 is set by LicenseCallback: 1 for allowed or error, 2 for denied; arg2 carries the response code
	public void handleMessage(Message message) {

		switch (message.arg1) {

		case 1:

			if (getActivityRef().get() == null)
				break;

			// An allow or error counts as allowed when the data.meta file under ImageUtils2.appDir
			// is missing or the code is 291; otherwise it becomes a denial. For example, an error
			// (arg2 0) with data.meta present leads to onLicenseDenied.
			if (!(new File(new StringBuilder(String.valueOf(ImageUtils2.appDir)).append(File.separator).append("data.meta").toString())
					.exists())
					|| message.arg2 == 291) {
				((LicenseActivity) getActivityRef().get()).onLicenseAllowed();

			} else {
				((LicenseActivity) getActivityRef().get()).onLicenseDenied();
			}

			break;

		case 2:

			if (getActivityRef().get() == null)
				break;

			// A denial with code 291 is ignored when a grant is already stored. Every other denial
			// goes through.
			if (message.arg2 == 291) {
				
				if (AppPreferences.isLicenseGranted(((LicenseActivity) getActivityRef().get()).getApplicationContext()))
					break;

			}

			((LicenseActivity) getActivityRef().get()).onLicenseDenied();

			break;

		}

	}

}
