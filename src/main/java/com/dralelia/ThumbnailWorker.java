package com.dralelia;

/**
 * Makes the thumbnails off the main thread, then hands the result back to the editor on the main
 * thread, since that dismisses dialogs and builds the gallery.
 */
class ThumbnailWorker extends Thread {

	private final ThumbnailGenerator generator;
	private final boolean persisted;
	private final boolean showHistoryHint;

	ThumbnailWorker(ThumbnailGenerator generator, boolean persisted, boolean showHistoryHint) {
		this.generator = generator;
		this.persisted = persisted;
		this.showHistoryHint = showHistoryHint;
	}

	boolean isRunning() {
		// False before start() and again once run() has returned, which is after the UI hand-off
		// is queued.
		return isAlive();
	}

	@Override
	public void run() {
		generator.generateThumbnails();
		// Only the finish step goes to the UI thread; generateThumbnails has already run on this
		// one.
		generator.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				generator.finishGeneration(persisted, showHistoryHint);
			}
		});
	}

}
