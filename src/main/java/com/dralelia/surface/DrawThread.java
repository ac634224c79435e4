/*
 * Background render loop for DrawSurface: while running, it sleeps 20 ms whenever the surface is
 * uninitialized, idle or invalid, and otherwise locks the holder's canvas, clips it, runs queued
 * commands, clears it and calls drawFrame. setRunning(false) ends the loop after the current
 * iteration, and DrawSurface then joins the thread.
 */
package com.dralelia.surface;

import android.graphics.Canvas;
import android.graphics.Region;

class DrawThread extends Thread {
    
    
    public DrawThread(DrawSurface surface) {
        this.surface = surface;
    }
    
    /** Indicate whether the drawThread is currently running. */
    private volatile boolean running = false;
    
    final DrawSurface surface;
    
    public void setRunning(boolean running) {
        this.running = running;
    }
    
    public boolean isRunning() {
        return this.running;
    }
   
    @Override
    public void run() {
        running = true;
        
        while (this.running) {
            // Polls rather than waits: a frame is drawn only while a touch is down or the model is
            // marked redrawing or edited, and only once the surface is initialized and valid.
            if (!surface.initialized || !(surface.model.isTouchDown() || surface.model.isRedrawing() || surface.model.isEdited()) || !surface.holder.getSurface().isValid()) {
                try {
                	Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt is only printed and the loop goes on; only the running flag
                    // stops the thread.
                    e.printStackTrace();
                }
                continue;
            }
            
            // Synchronize to make sure these all happen atomically
            synchronized (surface.holder) {
                
                // lockCanvas returns null when the surface cannot be drawn on, and the iteration
                // then draws nothing.
                Canvas canvas = surface.holder.lockCanvas();
                
                if (canvas != null) {
                    try {
                        
                        if (surface.host.isPortrait()) {
                            // In portrait the bottom bar strip is left out of the drawable area.
                            canvas.clipRect(0, 0, surface.getWidth(), surface.getHeight() - surface.bottomBarHeight, Region.Op.REPLACE);
                        } else {
                            canvas.clipRect(0, 0, surface.getWidth(), surface.getHeight(), Region.Op.REPLACE);
                        }
                        // Queued commands run on this thread before the frame is drawn, so their
                        // effects appear in that frame.
                        surface.commandList.runAll();
                        
                        canvas.drawPaint(surface.clearPaint);
                        surface.drawFrame(canvas);
                    } catch (Exception e) {
                        // Errors in a frame are printed and the canvas is still posted in finally,
                        // so the loop keeps running.
                        e.printStackTrace();
                    } finally {
                        if (canvas != null) {
                            surface.getHolder().unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }
    }
}
