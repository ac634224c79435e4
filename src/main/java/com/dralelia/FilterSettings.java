/*
 * Serializable holder for an edit's parameters: photo and preview size, rotation angle, crop
 * corners, strokes, a size limit, a scale and a filter list. The setters do no checks. getFilters
 * and getStrokes return the live lists, so changes made through them change these settings.
 */
package com.dralelia;

import com.dralelia.image.ControlPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterSettings implements Serializable {

	private int photoHeight;
	private int photoWidth;
	/**
	 * Starts empty and has no setter, so it is filled through getFilters.
	 */
	private List filters = new ArrayList();
	private float angle;
	/**
	 * Both crop corners stay null until they are set.
	 */
	private ControlPoint cropStart;
	private ControlPoint cropEnd;
	private ArrayList strokes = new ArrayList();
	private int sizeLimit;
	/**
	 * Defaults to 1, while the other ints start at 0.
	 */
	private int scale = 1;
	private int previewWidth;
	private int previewHeight;

	public List getFilters() {
		return filters;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setCropStart(ControlPoint cropStart) {
		this.cropStart = cropStart;
	}

	public void setStrokes(ArrayList strokes) {
		this.strokes = strokes;
	}

	public int getScale() {
		return scale;
	}

	public void setPhotoWidth(int width) {
		photoWidth = width;
	}

	public void setCropEnd(ControlPoint cropEnd) {

		this.cropEnd = cropEnd;

	}

	public ArrayList getStrokes() {
		return strokes;
	}

	public void setPhotoHeight(int height) {
		photoHeight = height;
	}

	public int getPhotoWidth() {
		return photoWidth;
	}

	public void setSizeLimit(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	public int getPhotoHeight() {
		return photoHeight;
	}

	public void setPreviewWidth(int previewWidth) {

		this.previewWidth = previewWidth;

	}

	public ControlPoint getCropStart() {
		return cropStart;
	}

	public void setPreviewHeight(int previewHeight) {
		this.previewHeight = previewHeight;
	}

	public ControlPoint getCropEnd() {
		return cropEnd;
	}

	public float getAngle() {
		return angle;
	}

	public int getSizeLimit() {
		return sizeLimit;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

}
