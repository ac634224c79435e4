/*
 * First-in, first-out list of filters, drawn by one FilterQueueWorker at a time; enqueue starts a
 * fresh worker whenever the current one has stopped.
 */
package com.dralelia.surface;

import com.dralelia.filter.BaseFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterQueue {
  Object lock = new Object();
  DrawSurfaceBase surface;
  volatile List queue;
  /**
   * Created unstarted, so its running flag is false and the first enqueue replaces it.
   */
  private FilterQueueWorker worker = new FilterQueueWorker(this);

  public FilterQueue(DrawSurfaceBase surface) {
    this.surface = surface;
    queue = new ArrayList();
  }

  public void enqueue(BaseFilter filter) {
    synchronized (lock) {
      queue.add(filter);
      if (!worker.isRunning()) {
        worker = new FilterQueueWorker(this);
        worker.start();
      }
    }
  }
}
