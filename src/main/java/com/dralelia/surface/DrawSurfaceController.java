/*
 * Concrete surface built from an Android Context. The factory stores the context, takes it as host
 * when it is an EditorActivity and creates a RevertPaintingController. findDrawSurface then looks
 * up the DrawSurface view, and drawFilter is moved onto a background executor.
 */
package com.dralelia.surface;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.smoothie.lite.R;

public final class DrawSurfaceController extends DrawSurfaceBase {
  private Context context;

  private DrawSurfaceController(Context context) {
    this.context = context;
    setup();
  }

  private void setup() {
    if (context instanceof EditorActivity) {
      host = (EditorActivity) context;
    }
    controller = RevertPaintingController.create(context);
  }

  public static DrawSurfaceController create(Context context) {
    return new DrawSurfaceController(context);
  }

  public void findDrawSurface() {
    if (context instanceof Activity) {
      // drawSurface stays unset until this runs, and initialize calls drawSurface.init, so this
      // lookup has to come first.
      drawSurface = (DrawSurface) findViewById(R.id.drawSurface);
      ((RevertPaintingController) controller).checkActivity();
    }
  }

  public View findViewById(int id) {

    return ((Activity) context).findViewById(id);
  }

  @Override public void drawFilter(final BaseFilter filter) {
    // Returns before the render starts; a RuntimeException from the base render is logged and
    // dropped, so the caller never sees it.
    BackgroundExecutor.execute(new Runnable() {
      @Override public void run() {
        try {
          DrawSurfaceController.super.drawFilter(filter);
        } catch (RuntimeException e) {
          Log.e("DrawSurfaceController_",
              "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }
}
