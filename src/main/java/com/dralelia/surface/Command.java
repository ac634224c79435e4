/*
 * Single unit of work that CommandBatch runs by calling execute.
 */
package com.dralelia.surface;

public interface Command {
  public abstract void execute();
}
