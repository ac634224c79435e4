/*
 * Finds the app's one launcher activity through the package manager and starts it with that
 * launcher intent. It then lets the main looper run and draws the window's decor view, at the
 * display's size, into a bitmap. The bitmap is saved as a PNG next to the resource package that
 * Robolectric reads. buildDirectory finds that directory from the test config properties on the
 * classpath.
 */
package com.dralelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * Starts the program as a launcher does and writes its first screen to welcome.png in the build
 * directory. Not part of the normal suite: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
		// Exactly one activity must answer the launcher intent, so zero or several fail the test
		// here, before any class name is read.
		assertEquals(1, launchers.size());
		String name = launchers.get(0).activityInfo.name;
		// The intent is made explicit for the resolved class, so the activity gets the same intent
		// a launcher would send it.
		main.setClassName(context, name);
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main)
				.setup().get();
		// Runs work that setup posted, so the drawn screen shows its result.
		shadowOf(Looper.getMainLooper()).idle();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		View decor = activity.getWindow().getDecorView();
		// Measuring with EXACTLY specs and then laying out at the full display size gives the
		// decor view a size; without one, nothing would be drawn.
		decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));

		File png = new File(buildDirectory(), "welcome.png");
		OutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 does not change the output.
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Launcher " + name + " drawn to " + png.getAbsolutePath());
	}

	/** The directory Maven builds into: the one holding the resource package Robolectric reads. */
	private static File buildDirectory() throws Exception {
		Properties config = new Properties();
		// If this resource is absent, in is null and load throws.
		InputStream in = StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties");
		config.load(in);
		in.close();
		// If the android_resource_apk key is missing, getProperty returns null and the File
		// constructor throws.
		return new File(config.getProperty("android_resource_apk")).getParentFile();
	}
}
