/*
 * Routes effect-loading results back into the surface on the Looper of the thread that built it:
 * arg1 picks the action and arg2 carries the index, and every message is dropped while the surface
 * is released.
 */
package com.dralelia.surface;

import android.os.Handler;
import android.os.Message;

class DrawSurfaceHandler extends Handler {
  final DrawSurfaceBase surface;

  DrawSurfaceHandler(DrawSurfaceBase surface) {
    super();

    this.surface = surface;
  }

  @Override public void handleMessage(Message msg) {
    if (!surface.released) {
      if (msg.arg1 == 1) {
        surface.applyEffect(msg.arg2);
      }
      if (msg.arg1 == DrawSurfaceBase.MESSAGE_SET_FLAG) {
        surface.host.applyFilterAt(msg.arg2);
      }
      if (msg.arg1 == 2) {
        surface.bitmaps.setMode(msg.arg2);
        surface.refreshEffect();
      }
      super.handleMessage(msg);
    }
  }
}
