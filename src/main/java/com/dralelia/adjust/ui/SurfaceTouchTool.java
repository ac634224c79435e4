/*
 * Keeps a ToolSurfaceListener command in the surface view's command list while a finger is down;
 * each run of that command asks the surface to draw the current filter when idle. attach records
 * the editor and filter that the command reads. detach also removes the command, in case a touch
 * was still held.
 */
package com.dralelia.adjust.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.surface.Command;

/**
 * Extends the CircleDecorator. While a touch is held, a command is registered
 * on the surfaceview that re-renders it with the current filter.
 */
 
public class SurfaceTouchTool extends CircleDecorator {
    private static final String TAG = SurfaceTouchTool.class.getName();
    transient BaseFilter filter;
    transient EditorActivity editor;
    /**
     * Created once per instance and reused, so add and remove refer to the same command.
     */
    private transient Command surfaceListener = new ToolSurfaceListener(this);
    public SurfaceTouchTool(int width, int height, Context context) {
        super(width, height, context);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
    }

    @Override
    public void attach(EditorActivity editor, BaseFilter filter) {
        super.attach(editor, filter);
        this.filter = filter;
        this.editor = editor;
    }

    @Override
    public void detach() {
        super.detach();
        if (editor != null) {
            editor.surfaceView.getCommandList().remove(surfaceListener);
        }
    }

    @Override
    public void pause() {
        detach();
    }

    @Override
    public void destroy() {
        detach();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // Fails if the tool receives touches before attach has set editor.
                editor.surfaceView.getCommandList().add(surfaceListener);
                break;
            // A cancelled gesture falls to default, which leaves the command in the list until
            // detach.
            case MotionEvent.ACTION_UP:
                editor.surfaceView.getCommandList().remove(surfaceListener);
                break;
            default:
                break;
        }
        // Every event, including down and up, still goes on to CircleDecorator's handling.
        return super.onTouch(view, event);
    }

}
