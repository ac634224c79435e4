/*
 * Binder holding the SaveImageService it was made with, for bound clients.
 */
package com.dralelia;

import android.os.Binder;

public class SaveImageBinder extends Binder {

	final SaveImageService service;

	public SaveImageBinder(SaveImageService service) {
		super();
		this.service = service;
	}

}
