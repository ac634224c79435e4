/*
 * Stand-in for the RenderScript runtime (android.renderscript), which does not run off a device:
 * a Robolectric shadow written for this project. A ScriptC is constructed without loading its
 * bitcode; the project's script classes compute their kernels in Java themselves.
 */
package com.dralelia.shadows;

import android.content.res.Resources;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScriptC.class)
public class ShadowScriptC {

	/** The bitcode resource is not loaded. */
	@Implementation
	protected void __constructor__(RenderScript rs, Resources resources, int resourceId) {
	}
}
