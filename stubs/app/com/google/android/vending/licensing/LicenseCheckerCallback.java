/*
 * Stand-in for the outside Play licensing library (com.google.android.vending.licensing), written
 * for this project: the callback to which LicenseChecker gives its answer.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	/** The application may run; reason is a Policy code. */
	void allow(int reason);

	/** The application may not run; reason is a Policy code such as Policy.NOT_LICENSED. */
	void dontAllow(int reason);

	/** The check itself could not be made; errorCode tells why. */
	void applicationError(int errorCode);
}
