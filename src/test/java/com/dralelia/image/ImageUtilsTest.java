/*
 * Unit checks of two image helpers: SplineCurve resampling after its points are replaced, and the
 * sample factor ImageUtils2 picks from a photo's declared size.
 */
package com.dralelia.image;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

	/**
	 * Five points on the straight line from (0, 0) to (255, end); with end 160 they are (0, 0),
	 * (64, 40), (128, 80), (192, 120), (255, 160).
	 */
	static ControlPoint[] line(float end) {
		return new ControlPoint[] { new ControlPoint(0, 0), new ControlPoint(64, end / 4), new ControlPoint(128, end / 2),
				new ControlPoint(192, 3 * end / 4), new ControlPoint(255, end) };
	}

	@Test
	public void aResampledCurveEndsAtItsOwnLastPoint() {
		SplineCurve curve = new SplineCurve(line(255));
		assertEquals(255, curve.sample()[255].posY, 0.01);
		curve.setPoints(line(160));
		assertEquals(160, curve.sample()[255].posY, 0.01);
	}

	@Test
	public void aLargePhotoIsSampledDownToAboutTheRequestedSize() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 8000;
		options.outHeight = 6000;
		// 8000x6000 sampled by 4 is 2000x1500, and by 2 is 4000x3000; targets of 1000, 1500 and
		// 3000 expect factors 4, 2 and 1.
		assertEquals(4, ImageUtils2.calculateInSampleSize(options, 1000, 1000));
		assertEquals(2, ImageUtils2.calculateInSampleSize(options, 1500, 1500));
		assertEquals(1, ImageUtils2.calculateInSampleSize(options, 3000, 3000));
	}
}
