/*
 * Stand-in for the outside Play licensing library (com.google.android.vending.licensing), written
 * for this project: the obfuscator handed to the policy. This stand-in stores no licence data, so
 * it keeps nothing and obfuscates nothing.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
	/**
	 * @param salt random bytes of the application
	 * @param applicationId the package name
	 * @param deviceId the device's ANDROID_ID
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
