/*
 * Copies an image from a content URI into the app cache as a JPEG on its own thread and reports to
 * a Handler: arg1 0 with the saved path in obj on success, and arg1 1 on any exception.
 */
package com.dralelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dralelia.image.ImageFormat;
import com.dralelia.image.ImageUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

class UriImageSaveThread extends Thread {

  private InputStream inputStream;
  private Handler handler;

  public UriImageSaveThread(Uri url, Handler handler, Context context) {
    // The stream is opened on the constructing thread; if opening fails, only a stack trace is
    // printed, and run then ends by sending the failure message.
    try {
      inputStream = context.getContentResolver().openInputStream(url);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    this.handler = handler;
  }

  @Override
  public void run() {
    try {
      
      BitmapFactory.Options options = new BitmapFactory.Options();
      // A sample size of 1 decodes the image at full resolution.
      options.inSampleSize = 1;
      Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
      inputStream.close();
      // The file name is the current time in milliseconds with a .cache suffix, under
      // appDir/cache.
      String path = ImageUtils2.saveToFile(bitmap, ImageFormat.jpeg,
          ImageUtils2.appDir + File.separator + "cache"
              + File.separator + System.currentTimeMillis() + ".cache");
      Message msg = new Message();
      msg.arg1 = 0;
      msg.obj = path;
      handler.sendMessage(msg);
    } catch (Exception e) {
      e.printStackTrace();
      Message msg = new Message();
      msg.arg1 = 1;
      handler.sendMessage(msg);
    }
  }
}
