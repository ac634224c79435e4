/*
 * Fan-out touch listener: it installs itself on the DrawSurface in its constructor and passes each
 * event to every registered listener in the order added.
 */
package com.dralelia.surface;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import java.util.ArrayList;

public class TouchListenerDispatcher implements OnTouchListener {
  private static final String TAG = TouchListenerDispatcher.class.getName();
  ArrayList listeners = new ArrayList();

  public TouchListenerDispatcher(DrawSurface drawSurface) {
    drawSurface.setOnTouchListener(this);
  }

  public void addListener(OnTouchListener listener) {
    listeners.add(listener);
  }

  public void removeListener(OnTouchListener listener) {
    listeners.remove(listener);
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    for (int i = 0; i < listeners.size(); i++) {
      OnTouchListener listener = (OnTouchListener) listeners.get(i);
      listener.onTouch(v, event);
    }
    // Returns true whatever the listeners return, so the view keeps delivering the rest of each
    // gesture after ACTION_DOWN.
    return true;
  }
}
