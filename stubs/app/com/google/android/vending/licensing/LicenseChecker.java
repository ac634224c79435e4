/*
 * Stand-in for the outside Play licensing library (com.google.android.vending.licensing), written
 * for this project. Its licence "server" always refuses: every checkAccess is answered, later on
 * the main looper as the real server answers later, with dontAllow(Policy.NOT_LICENSED). No key,
 * policy, setting or path makes it allow.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param context the application's context
	 * @param policy the policy; this stand-in never consults it
	 * @param encodedPublicKey the application's public key; this stand-in never reads it
	 */
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	/** Asks the stand-in server, which refuses: callback.dontAllow(Policy.NOT_LICENSED) follows. */
	public void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow(Policy.NOT_LICENSED);
			}
		});
	}

	/** Drops answers not yet given, as the real checker stops when its activity is destroyed. */
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
