/*
 * Abstract ColorTool subtype that declares no members of its own.
 */
package com.dralelia.adjust.ui;

public abstract class ConfigPanel extends ColorTool {
}
