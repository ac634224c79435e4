package com.dralelia;

import com.dralelia.image.ControlPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterSettings implements Serializable {

	private int cellHeight;
	private int cellWidth;
	private List filters = new ArrayList();
	private float ratio;
	private ControlPoint startColor;
	private ControlPoint endColor;
	private ArrayList previews = new ArrayList();
	private int padding;
	private int scale = 1;
	private int offset;
	private int scrollOffset;

	public List getFilters() {
		return filters;
	}

	public void setRatio(float ratio2) {
		ratio = ratio2;
	}

	public void setScale(int scale2) {
		scale = scale2;
	}

	public void setStartColor(ControlPoint imageColor) {
		startColor = imageColor;
	}

	public void setPreviews(ArrayList previews2) {
		previews = previews2;
	}

	public int getScale() {
		return scale;
	}

	public void setCellWidth(int width) {
		cellWidth = width;
	}

	public void setEndColor(ControlPoint color) {

		endColor = color;

	}

	public ArrayList getPreviews() {
		return previews;
	}

	public void setCellHeight(int height) {
		cellHeight = height;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public void setPadding(int padding2) {
		padding = padding2;
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public void setOffset(int offset2) {

		offset = offset2;

	}

	public ControlPoint getStartColor() {
		return startColor;
	}

	public void setScrollOffset(int scrollOffset2) {
		scrollOffset = scrollOffset2;
	}

	public ControlPoint getEndColor() {
		return endColor;
	}

	public float getRatio() {
		return ratio;
	}

	public int getPadding() {
		return padding;
	}

	public int getOffset() {
		return offset;
	}

}
