/*
 * Holds a value together with a BitmapSaver; both fields are final.
 */
package com.dralelia;

import com.dralelia.tools.BitmapSaver;

class ToolPair {

  public final Object value;
  public final BitmapSaver tool;

  public ToolPair(Object value, BitmapSaver tool) {
    this.value = value;
    this.tool = tool;
  }
}
