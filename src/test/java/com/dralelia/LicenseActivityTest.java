/*
 * Checks the licence dialog WelcomeActivity shows. With ImageUtils2.lowMemory set, a refused check
 * appears at start, appears again on retry and finishes the activity when declined, and a view
 * intent for a photo served over local HTTP starts no activity; with the flag left false no check
 * runs and nothing is stored.
 */
package com.dralelia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dralelia.dialogs.LicenseCheckDialog;
import com.dralelia.image.AppPreferences;
import com.dralelia.image.ImageUtils2;
import com.dralelia.surface.EditorDriver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

	/**
	 * Resets the static flag after each test so that a test which set it does not change the next
	 * one run in the same process.
	 */
	@After
	public void liteBuild() {
		ImageUtils2.lowMemory = false;
	}

	/**
	 * Idles the main looper first so a pending fragment transaction is committed; returns null
	 * when no LicenseCheckDialog fragment was added, which is how the last test shows no check
	 * ran.
	 */
	private static AlertDialog licenceDialog(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) activity.getFragmentManager()
				.findFragmentByTag(LicenseCheckDialog.class.getName());
		return fragment == null ? null : (AlertDialog) fragment.getDialog();
	}

	@Test
	public void proBuildIsRefusedAtStartAgainOnRetryAndExits() {
		ImageUtils2.lowMemory = true;
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog refused = licenceDialog(activity);
		assertTrue(refused.isShowing());
		assertFalse(AppPreferences.isLicenseGranted(activity));

		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog again = licenceDialog(activity);
		// Retry dismisses the refused dialog and shows a new one, still without granting the
		// licence.
		assertNotSame(refused, again);
		assertFalse(refused.isShowing());
		assertTrue(again.isShowing());
		assertFalse(AppPreferences.isLicenseGranted(activity));

		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedProBuildHandsNoDownloadedLinkOn() throws Exception {
		ImageUtils2.lowMemory = true;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HttpServer server = WelcomeActivityTest.photoServer();
		try {
			WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/photo.jpg"))).setup().get();
			// Waiting until the progress dialog is no longer added lets the download end before
			// the dialog and the started activity are checked.
			EditorDriver.waitUntil(() -> !activity.progressDialog.isAdded());
			assertTrue(licenceDialog(activity).isShowing());
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void liteBuildRunsNoCheck() {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNull(licenceDialog(activity));
		// The lite path must not even write the "license granted" preference key.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("license granted"));
		assertFalse(activity.isFinishing());
	}
}
