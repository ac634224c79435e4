/*
 * Stand-in for the device's Activity.showDialog(int, Bundle): a Robolectric shadow written for this
 * project. Robolectric's own calls onCreateDialog(id) without the Bundle; this runs the platform's
 * showDialog, which passes it on (the credits screen's licence dialog reads its title and text there).
 */
package com.dralelia.shadows;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Activity.class)
public class ShadowDialogActivity extends ShadowActivity {
	@RealObject Activity activity;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return Shadow.directlyOn(activity, Activity.class, "showDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Bundle.class, args));
	}
}
