/*
 * Downloads a URL into the cache on its own thread and tells the handler arg1 0 with the path, or
 * arg1 1 if anything throws.
 */
package com.dralelia;

import android.os.Message;

import com.dralelia.image.ImageUtils2;

import java.net.URL;

class UrlDownloadThread extends Thread {

  private URL url;
  private android.os.Handler handler;

  public UrlDownloadThread(URL url, android.os.Handler handler) {
    this.url = url;
    this.handler = handler;
  }

  @Override
  public void run() {
    try {
      String path = ImageUtils2.downloadToCache(url);
      Message msg = new Message();
      msg.arg1 = 0;
      msg.obj = path;
      handler.sendMessage(msg);
    } catch (Exception e) {
      // On failure obj is left null, and no path is sent.
      Message msg = new Message();
      msg.arg1 = 1;
      handler.sendMessage(msg);
    }
  }
}
