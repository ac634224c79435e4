package com.dralelia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.dralelia.dialogs.ProgressDialogFragment;
import com.dralelia.image.AppPreferences;
import com.dralelia.image.ImageUtils2;
import com.smoothie.lite.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The launcher: obtains an image from the camera, the gallery or a link handed to the app, and
 * hands it on to the crop & rotate tool, or straight to the editor when that step is turned off.
 */
public class WelcomeActivity extends LicenseActivity {

	View cameraButton;
	View galleryButton;
	/** The file the camera writes to; kept across recreation. */
	String absolutePath;
	ProgressDialogFragment progressDialog;
	private DownloadResultHandler handler;
	/** The pro build hands no image on before the licence answers; one that comes earlier waits here. */
	private boolean licenseAnswered = !ImageUtils2.lowMemory;
	private String waitingPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		cameraButton = findViewById(R.id.camera_button);
		galleryButton = findViewById(R.id.gallery_button);
		ImageSourceClickListener listener = new ImageSourceClickListener(this);
		cameraButton.setOnClickListener(listener);
		galleryButton.setOnClickListener(listener);

		progressDialog = ProgressDialogFragment.getInstance(this);
		progressDialog.setDescription(getResources().getString(R.string.loading_image));
		// A download running over a configuration change reports to the new activity.
		handler = (DownloadResultHandler) getLastNonConfigurationInstance();
		if (handler == null)
			handler = new DownloadResultHandler(this);
		else
			handler.updateActivity(this);

		// Non-null means recreation. The link was already handed to a download, so only the camera
		// path is restored.
		if (savedInstanceState != null)
			absolutePath = savedInstanceState.getString("absolute_path");
		else
			openLink(getIntent());

		checkLicense();
	}

	/**
	 * Downloads the address of a VIEW intent, or the text of a SEND intent, into the cache.
	 */
	private void openLink(Intent intent) {
		String link = null;
		if (Intent.ACTION_VIEW.equals(intent.getAction()))
			link = intent.getDataString();
		if (Intent.ACTION_SEND.equals(intent.getAction()))
			link = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (link == null)
			return;
		// Shown before the download starts; showError dismisses it.
		progressDialog.showDialog(this);
		try {
			// trim drops spaces around shared text; anything still not a URL shows the download
			// error.
			new UrlDownloadThread(new URL(link.trim()), handler).start();
		} catch (MalformedURLException e) {
			showError(getResources().getString(R.string.failure_download_message));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery pick does nothing.
		if (resultCode != RESULT_OK)
			return;
		// Request 1 reads absolutePath, so createImageFile must have run before the camera
		// launched.
		if (requestCode == 1)
			onDownloaded(absolutePath);
		if (requestCode == 132) {
			progressDialog.showDialog(this);
			// The picked URI goes to UriImageSaveThread, which reports through the same handler.
			new UriImageSaveThread(data.getData(), handler, this).start();
		}
	}

	@Override
	void onLicenseAllowed() {
		super.onLicenseAllowed();
		licenseAnswered = true;
		// An image that came before the answer is handed on now.
		if (waitingPath != null)
			onDownloaded(waitingPath);
		waitingPath = null;
	}

	@Override
	void onLicenseDenied() {
		super.onLicenseDenied();
		licenseAnswered = true;
		// A refusal drops the waiting image.
		waitingPath = null;
	}

	/**
	 * Hands the image on once the licence has answered, unless it refused: the editor shows the
	 * preview path, the save service reads the source path.
	 */
	void onDownloaded(String path) {
		// Only the latest early image is kept.
		if (!licenseAnswered)
			waitingPath = path;
		if (!licenseAnswered || !isLicenseValid())
			return;
		LabelPair image = new LabelPair();
		image.setPreviewPath(path);
		image.setSourcePath(path);
		// AppPreferences.isToolActivityShown picks the tool or the editor; both read the same
		// image extra.
		Intent intent = new Intent(this, AppPreferences.isToolActivityShown(this) ? ToolActivity_.class
				: EditorActivity_.class);
		intent.putExtra("image", image);
		// This activity stays open, so back returns here.
		startActivity(intent);
	}

	void showError(String message) {
		// A download can fail after onSaveInstanceState, when a plain dismiss would throw; this
		// form does not.
		progressDialog.dismissAllowingStateLoss();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/** The camera writes into the app directory, which gallery saves also use. */
	void prepareSource() {
		new File(ImageUtils2.appDir).mkdirs();
	}

	boolean isStorageReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Photos stay in the app directory itself, which clearing the cache leaves alone. */
	File createImageFile() {
		File file = new File(ImageUtils2.appDir, "IMG_" + System.currentTimeMillis() + ".jpg");
		absolutePath = file.getAbsolutePath();
		return file;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Kept across a configuration change; onCreate picks it up again.
		return handler;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("absolute_path", absolutePath);
		super.onSaveInstanceState(outState);
	}
}
