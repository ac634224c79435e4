/*
 * Thread that drains its owner's queue from the front, drawing each filter through drawFilterNow,
 * and exits once the queue is empty.
 */
package com.dralelia.surface;

import com.dralelia.filter.BaseFilter;

class FilterQueueWorker extends Thread {
  final FilterQueue owner;
  private volatile boolean running = false;

  FilterQueueWorker(FilterQueue owner) {
    super();

    this.owner = owner;
  }

  public boolean isRunning() {
    return running;
  }

  /** Marks the worker running before its thread starts, so an enqueue right after sees it. */
  @Override public synchronized void start() {
    running = true;
    super.start();
  }

  @Override public void run() {
    while (running) {
      BaseFilter filter;
      synchronized (owner.lock) {
        if (owner.queue.size() > 0) {
          filter = (BaseFilter) owner.queue.get(0);
          owner.queue.remove(0);
        } else {
          // Cleared while holding owner.lock, the same lock under which enqueue checks isRunning,
          // so a filter added now is either taken by this loop or starts a new worker.
          running = false;
          break;
        }
      }
      // Drawn outside the lock, so enqueue is not blocked during the render.
      owner.surface.drawFilterNow(filter);
    }
  }
}
