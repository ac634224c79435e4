/*
 * Runs its stored commands in insertion order through runAll; DrawSurfaceBase creates one and
 * passes it to DrawSurface.init.
 */
package com.dralelia.surface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommandBatch {
  private static final String TAG = CommandBatch.class.getName();

  private List commands;

  public CommandBatch() {
    commands = new ArrayList();
  }

  public void runAll() {
    Iterator i = commands.iterator();
    while (i.hasNext()) {
      Command current = (Command) i.next();
      current.execute();
    }
  }

  public void add(Command cmd) {
    commands.add(cmd);
  }

  public void remove(Command cmd) {

    // Drops only the first equal entry; an absent command leaves the list unchanged.
    commands.remove(cmd);
  }
}
