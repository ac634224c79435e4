/*
 * Re-renders one filter: execute copies the processed bitmap into the full bitmap under the
 * owner's draw lock, lets the filter draw over it, then flags the owner for redraw. setFilter must
 * be called before execute.
 */
package com.dralelia.surface;

import android.content.Context;

import com.dralelia.filter.BaseFilter;

public class FilterCommand implements Command {
  private static final String TAG = FilterCommand.class.getName();
  private Context context;
  private DrawSurfaceBase owner;
  private SurfaceBitmaps bitmaps;
  /**
   * Volatile so a filter set on one thread is seen by execute on another.
   */
  private volatile BaseFilter filter;

  public FilterCommand(Context context, DrawSurfaceBase owner) {
    this.owner = owner;
    bitmaps = owner.getBitmaps();
    this.context = context;
  }

  @Override public void execute() {
    owner.drawSurface.getDrawLock().lock();

    try {
      bitmaps.getFullCanvas().drawBitmap(SurfaceBitmaps.getCurrentBitmap(), 0, 0, null);
      filter.drawFilterWithContext(bitmaps.getFullCanvas(), SurfaceBitmaps.getCurrentBitmap(), bitmaps.getFullBitmap(),
          context);
      owner.setRedrawing(true);
    } finally {
      owner.drawSurface.getDrawLock().unlock();
    }
  }

  public void setFilter(BaseFilter filter) {
    this.filter = filter;
  }
}
