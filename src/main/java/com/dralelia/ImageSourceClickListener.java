/*
 * Starts picking an image after calling prepareSource, and only when storage is ready. The camera
 * button launches a capture into a new file with request code 1, and the gallery button launches a
 * picker with request code 132.
 */
package com.dralelia;

import android.content.Intent;
import android.net.Uri;

class ImageSourceClickListener implements android.view.View.OnClickListener {
  final WelcomeActivity activity;

  ImageSourceClickListener(WelcomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.prepareSource();
    if (activity.isStorageReady()) {
        if (view == activity.cameraButton){
            Intent intent = new Intent(
                  android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes to the file from createImageFile, and absolutePath travels
            // along as an extra.
            intent.putExtra(
                  android.provider.MediaStore.EXTRA_OUTPUT,
                  Uri.fromFile(activity.createImageFile()));
            intent.putExtra("absolute_path", activity.absolutePath);
            activity.startActivityForResult(intent,
                  1);
        }
        if (view == activity.galleryButton){
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(photoPickerIntent,
                    132);
        }
    }
  }
}
