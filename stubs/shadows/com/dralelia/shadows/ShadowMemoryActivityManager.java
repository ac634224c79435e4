/*
 * Stand-in for the process memory query of android.app.ActivityManager, which Robolectric's
 * ActivityManager does not answer off a device: a Robolectric shadow written for this project
 * that reports 0 PSS.
 */
package com.dralelia.shadows;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowMemoryActivityManager extends ShadowActivityManager {
	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		// One entry regardless of pids given.
		return new Debug.MemoryInfo[] { new Debug.MemoryInfo() };
	}
}
