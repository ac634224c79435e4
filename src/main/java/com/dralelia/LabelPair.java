/*
 * Serializable pair of file paths, one for a preview and one for its source; both stay null until
 * set.
 */
package com.dralelia;

import java.io.Serializable;

public class LabelPair implements Serializable{

	private String previewPath;
	private String sourcePath;

	public String getPreviewPath() {
		return previewPath;
	}

	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

}
