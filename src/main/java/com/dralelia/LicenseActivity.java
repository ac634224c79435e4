/*
 * Activity that checks the app license when ImageUtils2.lowMemory is set. onCreate builds a
 * LicenseChecker, whose results pass through LicenseCallback and LicenseHandler and come back as
 * onLicenseAllowed or onLicenseDenied. An allowed result stores the grant and dismisses the
 * progress dialog. A denied result stores the refusal and shows the license dialog once; onRetry
 * starts a new check and onExit finishes. dialogVisible and licenseValid are kept across
 * recreation through the saved state.
 */
package com.dralelia;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.provider.Settings;

import com.dralelia.dialogs.LicenseCheckDialog;
import com.dralelia.dialogs.LicenseListener;
import com.dralelia.dialogs.ProgressDialogFragment;
import com.dralelia.image.AppLog;
import com.dralelia.image.AppPreferences;
import com.dralelia.image.ImageUtils2;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;

import java.lang.ref.WeakReference;

public class LicenseActivity extends Activity implements LicenseListener {

	private static final String TAG = LicenseActivity.class.getName();
	private LicenseChecker licenseChecker;
	private LicenseCallback licenseCallback;
	private LicenseCheckDialog licenseDialog;
	private ProgressDialogFragment progressDialog;
	private boolean dialogVisible;
	private LicenseHandler handler;
	/**
	 * Starts true, so the app counts as licensed until a denial arrives.
	 */
	private boolean licenseValid = true;

	// Salt for the license obfuscator; supply the app's own random bytes
	private static final byte[] saltBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public LicenseActivity() {
		dialogVisible = false;
		// Created in the constructor under the same tag that the show calls and
		// dismissProgressDialog use.
		progressDialog = ProgressDialogFragment.findOrCreate(this, "progres dialog");
	}

	/**
	 * LicenseHandler calls this on the thread it was created on, which is the main thread from
	 * onCreate. The dialog is touched only while the activity is not finishing.
	 */
	void onLicenseAllowed() {

		AppPreferences.setLicenseGranted(getApplicationContext(), true);
		licenseValid = true;

		if (!getActivity().isFinishing())
			dismissProgressDialog();
	}

	/**
	 * Shows the license dialog at most once until onRetry or onExit clears dialogVisible. Any
	 * exception raised while handling the dialog is swallowed.
	 */
	void onLicenseDenied() {

		AppPreferences.setLicenseGranted(getApplicationContext(), false);

		try {

			licenseValid = false;

			if (!getActivity().isFinishing()) {

				dismissProgressDialog();

				if (!dialogVisible)
					licenseDialog.showIfNotAdded(getActivity());

				dialogVisible = true;

			}

		} catch (Exception localException) {
		}
	}

	/**
	 * Looks the dialog up by tag, so a fragment restored after recreation is found too. Allowing
	 * state loss lets this run after onSaveInstanceState.
	 */
	private void dismissProgressDialog() {
		try {
			DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag("progres dialog");
			if (dialogFragment != null) {
				dialogFragment.dismissAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRetry() {

		// Clearing the flag lets the next denial show the license dialog again.
		dialogVisible = false;
		progressDialog.show(getFragmentManager(), "progres dialog");

		licenseChecker.checkAccess(licenseCallback);
	}

	public Activity getActivity() {
		return this;
	}

	public void onExit() {
		dialogVisible = false;
		finish();
	}

	public boolean isLicenseValid() {
		return licenseValid;
	}

	/**
	 * Does nothing unless lowMemory is set, because licenseChecker and licenseCallback are only
	 * built under that flag.
	 */
	public void checkLicense() {

		if (ImageUtils2.lowMemory) {
			AppLog.error(TAG, "Check license");
			licenseChecker.checkAccess(licenseCallback);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		handler = new LicenseHandler();
		handler.setActivityRef(new WeakReference<Activity>(this));

		// All license objects are created only under this flag; without it, licenseChecker and
		// licenseDialog stay null.
		if (ImageUtils2.lowMemory) {

			// Restores the flags written by onSaveInstanceState, with the field defaults as
			// fallbacks.
			if (savedInstanceState != null) {
				dialogVisible = savedInstanceState.getBoolean("license dialog visible", false);
				licenseValid = savedInstanceState.getBoolean("license valid", true);
			}

			licenseDialog = new LicenseCheckDialog();
			progressDialog.setDescription("Checking license...");

			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			licenseChecker = new LicenseChecker(this, new com.google.android.a.a.t(getApplicationContext(),

			new AESObfuscator(saltBytes, getPackageName(), android_id)),

			"YOUR_BASE64_PUBLIC_KEY");

			licenseCallback = new LicenseCallback(handler);

			// The progress dialog is shown only on a fresh start with no stored grant.
			if (!AppPreferences.isLicenseGranted(getApplicationContext()) && savedInstanceState == null)
				progressDialog.show(getFragmentManager(), "progres dialog");
		}

	}

	protected void onDestroy() {

		super.onDestroy();

		if (licenseChecker != null)
			licenseChecker.onDestroy();

	}

	protected void onResume() {

		super.onResume();

		// Without a stored grant, the license dialog is shown again on each resume unless
		// dialogVisible says it is already up.
		if(!AppPreferences.isLicenseGranted(this))
			if (ImageUtils2.lowMemory && !dialogVisible)
				licenseDialog.showIfNotAdded(getActivity());

	}

	/**
	 * Writes the flags under the same keys that onCreate reads.
	 */
	public void onSaveInstanceState(Bundle outState) {

		outState.putBoolean("license dialog visible", dialogVisible);
		outState.putBoolean("license valid", licenseValid);
		super.onSaveInstanceState(outState);

	}

}
