/*
 * Stand-in for the RenderScript runtime (android.renderscript), which does not run off a device:
 * a Robolectric shadow written for this project so that RenderScript.create gives a usable
 * context. It computes nothing; the kernels are the project's own script classes.
 */
package com.dralelia.shadows;

import android.content.Context;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(RenderScript.class)
public class ShadowRenderScript {
	@RealObject
	private RenderScript realRenderScript;

	/** A context whose handle is not 0, so the objects made from it pass RenderScript.validate(). */
	@Implementation
	protected static RenderScript create(Context context) {
		RenderScript rs = ReflectionHelpers.callConstructor(RenderScript.class, ClassParameter.from(Context.class, context));
		ReflectionHelpers.setField(rs, "mContext", 1L);
		return rs;
	}

	/** Ends the context: objects destroyed later release nothing native. */
	@Implementation
	protected void destroy() {
		ReflectionHelpers.setField(realRenderScript, "mContext", 0L);
	}
}
