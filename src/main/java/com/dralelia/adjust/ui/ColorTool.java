package com.dralelia.adjust.ui;

import com.dralelia.ActionState;
import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;

import java.io.Serializable;

/**
 * Base class of the color adjustment tools. It provides the layout padding
 * and the attach and detach behavior.
 * 
 */
 
public abstract class ColorTool implements Serializable
{

	/**
	 * Generates the padding for the current EditorActivity.
	 */
	public Padding createLayoutParams(EditorActivity editor)
	{
		// By default there is no padding; portrait tools override this to leave room for the
		// adjust bar.
		return new Padding(0f, 0f, 0f, 0f);
	}

	/**
	 * Attaches the tool to the editor and the filter it adjusts.
	 */
	public abstract void attach(EditorActivity editor, BaseFilter filter);

	/**
	 * Does nothing by default; subclasses may override it.
	 */
	public void attachListener(ActionState listener)
	{
	}

	public void detachListener(ActionState listener)
	{
	}

	public abstract void detach();

	public abstract void pause();

	public abstract void destroy();

	public abstract ColorTool copy();
}
