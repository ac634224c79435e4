package com.dralelia;

/**
 * Makes the thumbnails off the main thread, then hands the result back to the editor on the main
 * thread, since that dismisses dialogs and builds the gallery.
 */
class ThumbnailWorker extends Thread {

	private final ThumbnailGenerator generator;
	private final boolean isCrop;
	private final boolean isEditor;

	ThumbnailWorker(ThumbnailGenerator generator, boolean isCrop, boolean isEditor) {
		this.generator = generator;
		this.isCrop = isCrop;
		this.isEditor = isEditor;
	}

	boolean isRunning() {
		return isAlive();
	}

	@Override
	public void run() {
		generator.generateThumbnails();
		generator.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				generator.finishGeneration(isCrop, isEditor);
			}
		});
	}

}
