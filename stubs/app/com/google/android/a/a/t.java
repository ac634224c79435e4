/*
 * Stand-in for the outside Play licensing library, written for this project: the policy class
 * under its obfuscated name com.google.android.a.a.t, with the constructor the app calls. It keeps
 * no licence state; the stand-in LicenseChecker refuses whatever the policy.
 */
package com.google.android.a.a;

import android.content.Context;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.Policy;

public class t implements Policy {
	/**
	 * @param context the application's context
	 * @param obfuscator the obfuscator for stored licence data
	 */
	public t(Context context, AESObfuscator obfuscator) {
	}
}
