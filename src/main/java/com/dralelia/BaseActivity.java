package com.dralelia;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import com.dralelia.hints.HintPopup;
import com.dralelia.image.ImageUtils2;
import com.dralelia.tools.AsyncBitmapSaver;
import com.dralelia.tools.BitmapSaver;
import com.dralelia.tools.ToolSurfaceView;

import java.io.File;
import java.io.IOException;

/**
 * The crop & rotate step between the welcome screen and the editor. ToolActivity_ binds the views
 * and runs onToolReady and onToolPaused in the background, onSizeChanged and onToolStopped on the
 * UI thread.
 */
public class BaseActivity extends BaseMenuActivity {

	BitmapSaver tool;
	ToolSurfaceView surfaceView;
	View rotateRight;
	View toolParentView;
	View helpButton;
	View settingsButton;
	View rotateLeft;
	Button doneButton;
	Button skipButton;
	private HintPopup hintPopup;

	/** With the views bound: loads the picked image, unless the retained tool holds it. */
	void initTool() {
		hintPopup = new HintPopup(this, toolParentView);
		if (tool.getPhoto() == null)
			onToolReady();
	}

	/**
	 * Lays the photo out on the surface once both it and the surface's size are known; the tool hint
	 * shows the first time.
	 */
	public void onSizeChanged(int w, int h) {
		// Either the decode or the first layout can come last. Before layout the surface reports
		// 0, and onToolReady retries with the current size, so whichever comes later lays out.
		if (tool.getPhoto() != null && w > 0) {
			surfaceView.show(tool, w, h);
			hintPopup.showToolsHint(this, false);
		}
	}

	/** Decodes the picked image (the "image" extra's source) at about the screen's size. */
	public void onToolReady() {
		LabelPair image = (LabelPair) getIntent().getSerializableExtra("image");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The target is the display in its current orientation, e.g. (1080, 1920) on a 1080x1920
		// portrait screen.
		tool.setPhoto(ImageUtils2.decodeScaled(image.getSourcePath(),
				new Pair<Integer, Integer>(metrics.widthPixels, metrics.heightPixels), Bitmap.Config.ARGB_8888));
		onSizeChanged(surfaceView.getWidth(), surfaceView.getHeight());
	}

	/** After Done: writes the turned and cropped preview, which onToolStopped hands on. */
	public void onToolPaused() {
		try {
			((AsyncBitmapSaver) tool).saveAndDeliver(ImageUtils2.appDir + File.separator + "cache"
					+ File.separator + System.currentTimeMillis() + ".cache");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the editor on the saved preview with the transform that made it, in the terms of
	 * SaveImageService.rotateAndCrop: the angle, and the crop in the un-rotated photo of
	 * old_width x old_height.
	 */
	public void onToolStopped() {
		String preview = ((AsyncBitmapSaver) tool).takeResult();
		// Already taken by another delivery.
		if (preview == null)
			return;
		LabelPair image = (LabelPair) getIntent().getSerializableExtra("image");
		image.setPreviewPath(preview);
		Intent intent = new Intent(this, EditorActivity_.class);
		intent.putExtra("image", image);
		intent.putExtra("angle", tool.getAngle());
		intent.putExtra("crop", tool.getCrop());
		// The size of the decoded photo, which can be smaller than the source file the save
		// service reads.
		intent.putExtra("old_width", tool.getPhoto().getWidth());
		intent.putExtra("old_height", tool.getPhoto().getHeight());
		startActivity(intent);
		// Finished so that back from the editor returns to the welcome screen, not here.
		finish();
	}

	/** Rotate right. */
	void onRotateRight() {
		// Refits the turned photo using the surface's current size.
		tool.rotate(90);
		surfaceView.show(tool, surfaceView.getWidth(), surfaceView.getHeight());
	}

	void onRotateLeft() {
		tool.rotate(-90);
		surfaceView.show(tool, surfaceView.getWidth(), surfaceView.getHeight());
	}

	void onDoneClick() {
		onToolPaused();
	}

	/** The editor on the picked image as it is. */
	void onSkipClick() {
		// No angle or crop extras, and the preview path stays the source path set by the welcome
		// screen.
		Intent intent = new Intent(this, EditorActivity_.class);
		intent.putExtra("image", getIntent().getSerializableExtra("image"));
		startActivity(intent);
		finish();
	}

	void onHelpClick() {
		hintPopup.showToolsHint(this, true);
	}

	/**
	 * WelcomeActivity stays on the back stack after starting this one, so finishing returns there.
	 */
	void onTitleClick() {
		finish();
	}

	public boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A preview saved while no activity is attached waits for the next one (checkContext).
		if (isChangingConfigurations())
			((AsyncBitmapSaver) tool).setContext(null);
	}
}
