package com.dralelia.adjust.ui;

import com.dralelia.surface.Command;

/**
 * A frame command that renders a preview of the owning tool's filter.
 */
class ToolSurfaceListener implements Command
{
	         final SurfaceTouchTool owner;

	         ToolSurfaceListener(SurfaceTouchTool owner)
	         {
		                  this.owner = owner;
	         }
	
	@Override
	public void execute()
	{
		// Relies on the owner still being attached; editor is read on every frame.
		owner.editor.surfaceView.drawIfIdle(owner.filter);
	}
}
