/*
 * Read-only holder for four padding values, returned by the tools' createLayoutParams.
 */
package com.dralelia.adjust.ui;

/**
 * This class holds a padding 4 float numbers : top, right, bottom, and left
 * 
 */
 
public class Padding
{
	
	private float bottom;
	private float left;
	private float right;
	private float top;

	/**
	 * Arguments come in the order bottom, top, left, right, unlike the order in the class comment.
	 */
	public Padding(float bottom, float top, float left, float right)
	{
		super();
		this.bottom = bottom;
		this.left = left;
		this.right = right;
		this.top = top;
	}
	
	public float getBottom()
	{
		return bottom;
	}
	
	public float getTop()
	{
		return top;
	}
	
	public float getLeft()
	{
		return left;
	}
	
	public float getRight()
	{
		return right;
	}

	@Override
	public String toString()
	{
		return "padding Bottom:" + bottom + "padding Left:" + left + "Padding right" + right + "padding top" + top;
	}
}
