/*
 * Edits four tone curves, one per channel index 0 to 3, each shaped by five draggable control
 * points, and turns each curve into a 256-entry lookup table read through the red, green, blue and
 * alpha getters. attach lays out the curve area on the surface view, starts every channel on the
 * diagonal and registers the tool for touches and overlay drawing. onTouch moves the grabbed point
 * and resamples that channel's spline. On release it rebuilds the channel's table and redraws the
 * filter; releasing over the reset handle first puts the channel back on the diagonal. drawOverlay
 * paints the grids, handle, curve and points under the same lock the touch path holds while it
 * changes points and samples.
 */
package com.dralelia.adjust.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;
import com.dralelia.image.SplineCurve;
import com.dralelia.surface.DrawDecorator;
import com.smoothie.lite.R;

import java.util.concurrent.locks.ReentrantLock;

/**
 * This tool is responsible for the mapping of point pairs to a set of look up tables. That look up
 * tables is used for color correction.
 * 
 */

public class CurveTool extends ColorTool implements OnTouchListener, IndexListener, DrawDecorator
{
	private static final String TAG = CurveTool.class.getName();
	private transient PathDashPathEffect dashEffect;
	private transient Rect barRect;
	private transient Rect curveRect;
	/**
	 * Control points in screen pixels, indexed [channel][point]; point 0 is the left end and point
	 * 4 the right end.
	 */
	private transient ControlPoint[][] points;
	/**
	 * The same points in curve coordinates, with x measured from curveRect.left and y measured
	 * upward from curveRect.bottom; these feed the splines.
	 */
	private transient ControlPoint[][] basePoints;
	private transient int channel;
	/**
	 * True while the reset handle is armed; releasing then resets the current channel.
	 */
	private transient boolean dragging;
	/**
	 * -1 means no control point is held.
	 */
	private transient int selectedPoint;
	/**
	 * Index c holds the light color of channel c, and index c + 4 its dark outline color.
	 */
	private transient int[] channelColors;
	private transient int pointRadius;
	private transient ControlPoint centerPoint;
	private transient float handleRadius;

	private transient SplineCurve[] splines;
	/**
	 * Spline samples per channel in curve coordinates; drawOverlay converts them back to screen
	 * pixels and buildLut scales their y into table values.
	 */
	private transient ControlPoint[][] curveSamples;
	/**
	 * Offset from the finger to the grabbed point, so the point keeps its distance instead of
	 * jumping under the finger.
	 */
	private transient float dragDeltaX;
	private transient float dragDeltaY;
	private transient int topOffset;

	private transient Paint paint = new Paint();
	private transient EditorActivity editor;
	private transient BaseFilter filter;
	private transient float lastY;
	private transient int newX;
	/**
	 * Horizontal distance from the bar's left edge to curveRect.left; subtracting it turns screen
	 * x into curve x.
	 */
	private transient float xOffset;
	private transient int areaWidth;
	private transient int areaHeight;
	private transient float midX;
	private transient float midY;

	private transient Path curvePath;
	private transient ControlPoint tempPoint;
	private transient float gridSpacingY;
	private transient float gridSpacingX;
	/**
	 * The only non-transient field, so the four 256-entry tables are the state kept when the tool
	 * is serialized.
	 */
	private int[][] lookupTables;
	/**
	 * Fair lock held by drawOverlay and by the touch handler around the point, spline and sample
	 * arrays.
	 */
	final transient ReentrantLock lock = new ReentrantLock(true);

	public CurveTool()
	{
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeMiter(30f);
		paint.setStrokeWidth(3f);
		selectedPoint = -1;
		lookupTables = new int[4][256];
		// Before attach both curveRect and curveSamples are null, so each table starts as the
		// identity mapping of x to x.
		for (int x = 0; x < 4; x++)
		{
			buildLut(x);
		}
	}

	/**
	 * Requires attach to have set curveRect.
	 */
	private float clampX(float x)
	{
		if (x < curveRect.left)
		{
			x = curveRect.left;
		}
		else if (x > curveRect.right)
		{
			x = curveRect.right;
		}
		return x;
	}

	/**
	 * Draw the reset handle
	 * 
	 * @param canvas
	 *            Canvas to draw onto
	 * @param x
	 *            Handle X
	 * @param y
	 *            Handle Y
	 * @param radius
	 *            Handle radius
	 */
	private void drawHandle(Canvas canvas, float x, float y, float radius)
	{
		// A wide gray stroke under a narrow white one gives the ring a dark outline.
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(5f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(225);
		canvas.drawCircle(x, y, radius, paint);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2f);
		paint.setAlpha(225);
		canvas.drawCircle(x, y, radius, paint);
		paint.setStyle(Paint.Style.FILL);

		final String glyphString = "R";
		final float scaleSize = 1.2f * radius + 4;
		paint.setTextSize(scaleSize);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		Rect textBounds = new Rect();
		paint.getTextBounds(glyphString, 0, glyphString.length(), textBounds);
		paint.setAlpha(225);
		// drawText places text on its baseline, so adding half the glyph height roughly centers
		// the letter on y.
		canvas.drawText(glyphString, x, y + textBounds.height() / 2, paint);
		// The letter is drawn a second time as a gray stroke, outlining it like the ring.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		paint.setColor(Color.GRAY);
		paint.setAlpha(225);
		canvas.drawText(glyphString, x, y + textBounds.height() / 2, paint);
		paint.setAlpha(255);
	}

	/**
	 * Screen y grows downward, so top is the smaller bound.
	 */
	private float clampY(float y)
	{
		if (y > curveRect.bottom)
		{
			y = curveRect.bottom;
		}
		else if (y < curveRect.top)
		{
			y = curveRect.top;
		}
		return y;
	}

	/**
	 * Draw the dashed lines along the bounding rect
	 * 
	 * @param canvas
	 *            Canvas to draw onto
	 */
	private void drawGrid(Canvas canvas)
	{
		paint.setStrokeWidth(1f);
		paint.setColor(editor.getResources().getColor(R.color.holo_orange_dark));
		paint.setPathEffect(dashEffect);
		// Dashed lines run across the full width at the curve's top and bottom edges, and down the
		// full bar height at its left and right edges.
		canvas.drawLine(0, curveRect.top, areaWidth, curveRect.top, paint);
		canvas.drawLine(0, curveRect.bottom, areaWidth, curveRect.bottom, paint);
		canvas.drawLine(curveRect.left, barRect.top, curveRect.left, barRect.bottom, paint);
		canvas.drawLine(curveRect.right, barRect.top, curveRect.right, barRect.bottom, paint);
		paint.setPathEffect(null);
		paint.setAlpha(255);
	}

	/**
	 * Puts the channel's five points back on the rising diagonal from bottom-left to top-right.
	 * The steps use integer division: with a 402-pixel-wide curveRect xStep is 100, so the last
	 * point sits at left + 400, two pixels short of the right edge.
	 */
	private void initPoints(int channel)
	{
		int xStep = (curveRect.right - curveRect.left) / 4;
		int yStep = (curveRect.bottom - curveRect.top) / 4;

		for (int x = 0; x < 5; x++)
		{
			points[channel][x] = new ControlPoint(curveRect.left + x * xStep, curveRect.bottom - x * yStep);
		}
		for (int x = 0; x < 5; x++)
		{
			// Base y is k * yStep upward from the bottom, matching the screen y of bottom - k *
			// yStep.
			basePoints[channel][x] = new ControlPoint(points[channel][x].posX - (int) xOffset, x * yStep);
		}
	}

	private void drawPoints(Canvas canvas)
	{
		for (int i = 0; i < 5; i++)
		{
			int sizeDiff = 0;
			// The held point is enlarged by a quarter radius; with pointRadius 60 it is drawn at
			// 75.
			if (i == selectedPoint)
			{
				sizeDiff = pointRadius / 4;
			}

			// Draw point handle
			paint.setColor(channelColors[channel + 4]);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4f);
			canvas.drawCircle(points[channel][i].posX, points[channel][i].posY, pointRadius + sizeDiff, paint);
			paint.setColor(channelColors[channel]);
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(128);
			canvas.drawCircle(points[channel][i].posX, points[channel][i].posY, pointRadius + sizeDiff, paint);
			paint.setAlpha(255);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(3f);
		}
	}

	/**
	 * Stamps a small pointed six-sided shape every 14 pixels along the line with a phase of 12,
	 * turned to follow the line; drawGrid uses it.
	 */
	private PathDashPathEffect createDashEffect()
	{
		Path path = new Path();
		path.moveTo(4, 0);
		path.lineTo(0, -2);
		path.lineTo(8, -2);
		path.lineTo(12, 0);
		path.lineTo(8, 2);
		path.lineTo(0, 2);
		return new PathDashPathEffect(path, 14, 12, PathDashPathEffect.Style.ROTATE);
	}

	/**
	 * Switches which channel is drawn and edited; the index must be 0 to 3, since every
	 * per-channel array has four rows.
	 */
	@Override
	public void onIndexSelected(int index)
	{
		editor.surfaceView.setRedrawing(true);
		channel = index;
	}

	@Override
	public void drawOverlay(Canvas canvas)
	{ 
		
		// Held for the whole draw, so a touch update never shows a half-moved point or a
		// half-replaced sample array.
		lock.lock();
		try
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1f);

			// Draw the grid while a point is selected
			if (selectedPoint > -1)
			{
				// A fine grid at a fifth of the curve size, drawn gray and wide, then white and
				// narrow, to give an outline; it shows only while a point is held.
				paint.setStrokeWidth(2f);
				paint.setColor(Color.GRAY);
				//Draw horizontal line
				for (float y = curveRect.top + gridSpacingY; y < curveRect.bottom; y += gridSpacingY)
				{
					canvas.drawLine(curveRect.left, y, curveRect.right, y, paint);
				}

				//Draw vertical line
				for (float x = curveRect.left + gridSpacingX; x < curveRect.right; x += gridSpacingX)
				{
					canvas.drawLine(x, curveRect.top, x, curveRect.bottom, paint);
				}
				paint.setStrokeWidth(1f);
				paint.setColor(Color.WHITE);
				//Draw horizontal line
				for (float y = curveRect.top + gridSpacingY; y < curveRect.bottom; y += gridSpacingY)
				{
					canvas.drawLine(curveRect.left, y, curveRect.right, y, paint);
				}

				//Draw vertical line
				for (float x = curveRect.left + gridSpacingX; x <= curveRect.right; x += gridSpacingX)
				{
					canvas.drawLine(x, curveRect.top, x, curveRect.bottom, paint);
				}
			}

			drawGrid(canvas);

			// Draw reset handle
			if (dragging)
			{
				// The handle grows by 5 pixels while the reset is armed.
				drawHandle(canvas, centerPoint.posX, centerPoint.posY, handleRadius + 5);
			}
			else
			{
				drawHandle(canvas, centerPoint.posX, centerPoint.posY, handleRadius);
			}
			curvePath.reset();
			curvePath.moveTo(points[channel][0].posX, points[channel][0].posY);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setDither(true);
			ControlPoint pt = null;
			// Stops at the end of the array or at the first null sample.
			for (int x = 0; x < curveSamples[channel].length && curveSamples[channel][x] != null; x++)
			{
				// Samples are in curve coordinates: x gains xOffset, and y is flipped from
				// upward-from-bottom to screen y.
				tempPoint.posX = (int) xOffset + curveSamples[channel][x].posX;
				tempPoint.posY = curveRect.bottom - curveSamples[channel][x].posY;

				if (x == 0)
				{
					curvePath.moveTo(tempPoint.posX, tempPoint.posY);
				}
				else
				{
					// Smoothing: each segment is a quadratic from the previous midpoint to the new
					// midpoint, with the previous sample as its control; the first segment is a
					// straight line. Every coordinate is clamped into curveRect.
					midX = (pt.posX + tempPoint.posX) / 2f;
					midY = (pt.posY + tempPoint.posY) / 2f; 
					if (x == 1)
					{
						curvePath.lineTo(clampX(midX), clampY(midY));
					}
					else
					{

						curvePath.quadTo(clampX(pt.posX), clampY(pt.posY), clampX(midX), clampY(midY));
					}
				}

				// pt keeps this sample, since tempPoint is reused on the next iteration.
				pt = new ControlPoint(tempPoint.posX, tempPoint.posY);
			}
			// Closes the path at the last sample; this needs at least one sample, since pt is
			// otherwise still null.
			curvePath.lineTo(clampX(pt.posX), clampY(pt.posY)); 
			// A gray wide pass and then a white narrow pass outline the curve.
			paint.setStrokeWidth(4f);
			paint.setColor(Color.GRAY);
			canvas.drawPath(curvePath, paint);
			paint.setStrokeWidth(2f);
			paint.setColor(Color.WHITE);
			canvas.drawPath(curvePath, paint);
			paint.setStrokeWidth(1f);
			paint.setAlpha(220);
			drawPoints(canvas);
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Must run before any drawing or touch, since it builds every layout rect, point array, spline
	 * and sample set. The lookup tables are not touched here, so until a release rebuilds a
	 * channel, its table can differ from the diagonal shown.
	 */
	@Override
	public void attach(EditorActivity editor, BaseFilter filter)
	{ 
		this.editor = editor;
		this.filter = filter;
		editor.surfaceView.getTouchDispatcher().addListener(this);
		editor.surfaceView.getDrawSurface().setDrawDecorator(this);
		// Portrait leaves room for the color adjust bar above the curve; landscape uses a fixed
		// 10-pixel offset.
		topOffset = editor.isPortrait() ? 
				(int) editor.getResources().getDimension(R.dimen.color_adjust_bar_height) : 10;
		areaWidth = editor.surfaceView.bitmaps.getCanvasWidth();
		areaHeight = editor.surfaceView.bitmaps.getCanvasHeight();
		barRect = new Rect(0, topOffset, areaWidth, topOffset + areaHeight);
		// Inset of a tenth of the smaller canvas side: on a 1080x1500 canvas side is 108, so
		// curveRect spans x from 108 to 972.
		int side = Math.min(areaWidth / 10, areaHeight / 10);
		curveRect = new Rect(side, barRect.top + side, areaWidth - side, barRect.bottom - side);
		channelColors = new int[8];
		channelColors[0] = editor.getResources().getColor(R.color.holo_red_light);
		channelColors[4] = editor.getResources().getColor(R.color.holo_red_dark);
		channelColors[1] = editor.getResources().getColor(R.color.holo_green_light);
		channelColors[5] = editor.getResources().getColor(R.color.holo_green_dark);
		channelColors[2] = editor.getResources().getColor(R.color.holo_blue_light);
		channelColors[6] = editor.getResources().getColor(R.color.holo_blue_dark);
		channelColors[3] = editor.getResources().getColor(R.color.holo_purple_light);
		channelColors[7] = editor.getResources().getColor(R.color.holo_purple_dark);
		points = new ControlPoint[4][5];
		// At least 20dp: for example, a curveRect of 864x1284 gives 864 / 16 = 54, and at a
		// density of 3 the 20dp minimum of 60 wins.
		pointRadius = Math.max(Math.min(curveRect.right - curveRect.left, curveRect.bottom - curveRect.top) / 16, (int) ImageUtils.dpToPx(20.0f, editor));
		int xStep = (curveRect.right - curveRect.left) / 4;
		int yStep = (curveRect.bottom - curveRect.top) / 4;
		// barRect.left is 0, so this equals side.
		xOffset = curveRect.left - barRect.left;

		for (int channel = 0; channel < 4; channel++)
		{
			for (int y = 0; y < 5; y++)
			{
				points[channel][y] = new ControlPoint(curveRect.left + y * xStep, curveRect.bottom - y * yStep);
			}
		}
		basePoints = new ControlPoint[4][5];
		for (int channel = 0; channel < 4; channel++)
		{
			for (int y = 0; y < 5; y++)
			{
				basePoints[channel][y] = new ControlPoint(points[channel][y].posX - (int) xOffset, y * yStep);
			}
		}
		splines = new SplineCurve[4];
		for (int channel = 0; channel < 4; channel++)
		{
			splines[channel] = new SplineCurve(basePoints[channel]);
		}

		// Sample the curve of each channel
		curveSamples = new ControlPoint[4][];
		for (int i = 0; i < 4; i++)
		{
			curveSamples[i] = splines[i].sample();
		}

		// Reset handle size and position
		handleRadius = pointRadius - (int) ImageUtils.dpToPx(2.0f, editor);
		centerPoint = new ControlPoint(curveRect.right - pointRadius - (int) ImageUtils.dpToPx(10.0f, editor), curveRect.bottom
				- pointRadius - (int) ImageUtils.dpToPx(10.0f, editor));
		dragging = false;
		selectedPoint = -1;
		dragDeltaX = 0;
		dragDeltaY = 0;
		channel = 0;

		dashEffect = createDashEffect();
		editor.surfaceView.setRedrawing(true);
		// A fifth of the curve size gives four interior grid lines each way.
		gridSpacingY = curveRect.height() / 5f;
		gridSpacingX = curveRect.width() / 5f;
		curvePath = new Path();
		tempPoint = new ControlPoint();
	}

	/**
	 * Tables 0 to 3 are red, green, blue and alpha, matching the channel index. The getters return
	 * the array itself; buildLut rewrites it in place, but detach swaps in new arrays, so a
	 * reference taken earlier stops following changes.
	 */
	public int[] getRedLut()
	{
		return lookupTables[0];
	}

	/**
	 * Entry x takes the y of the channel's x-th sample, so this reads the first 256 samples.
	 */
	public void buildLut(int channel)
	{
		int height = 1;
		if (curveRect != null)
		{
			height = curveRect.bottom - curveRect.top;
		}

		for (int x = 0; x < 256; x++)
		{
			// With no samples, as before attach and after detach, the table is the identity.
			if (curveSamples != null)
			{
				// Scales 0..height to 0..255 and clamps: with height 1284, a sample at y 642 gives
				// 642 * 255 / 1284 = 127.5, truncated to 127.
				lookupTables[channel][x] = Math.max(0, Math.min((int) (curveSamples[channel][x].posY * (255f / height)), 255));
			}
			else
			{
				lookupTables[channel][x] = x;
			}
		}
	}

	public int[] getGreenLut()
	{
		return lookupTables[1];
	}

	public int[] getBlueLut()
	{
		return lookupTables[2];
	}

	public int[] getAlphaLut()
	{
		return lookupTables[3];
	}

	/**
	 * The editor null check lets pause and destroy both call detach in turn.
	 */
	@Override
	public void detach()
	{
		if (editor != null)
		{
			editor.surfaceView.setTouchDown(false);
			editor.surfaceView.setPreview(false);

			editor.surfaceView.getTouchDispatcher().removeListener(this);
			editor.surfaceView.getDrawSurface().setDrawDecorator(null);

		}
		// Clearing curveRect and curveSamples makes the buildLut calls below fill identity tables,
		// so curve edits are dropped; copy the tool first to keep them.
		editor = null;
		filter = null;
		curveSamples = null;
		curveRect = null;
		lookupTables = new int[4][256];
		buildLut(0);
		buildLut(1);
		buildLut(2);
		buildLut(3);
		channel = 0;
	}

	@Override
	public void pause()
	{
		detach();
	}

	@Override
	public void destroy()
	{
		detach();
	}

	/**
	 * Copies only the four tables, element by element, so the duplicate shares no arrays with this
	 * tool; its layout and points are rebuilt by its own attach.
	 */
	@Override
	public ColorTool copy()
	{
		CurveTool duplicate = new CurveTool();
		duplicate.lookupTables = new int[4][256];
		for (int i = 0; i < 256; i++)
		{
			duplicate.lookupTables[0][i] = this.lookupTables[0][i];
			duplicate.lookupTables[1][i] = this.lookupTables[1][i];
			duplicate.lookupTables[2][i] = this.lookupTables[2][i];
			duplicate.lookupTables[3][i] = this.lookupTables[3][i];
		}
		return duplicate;
	}

	/**
	 * Uses the fields set by attach: editor, points, curveRect and the splines must all be
	 * present.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
		switch (actionCode)
		{
		case MotionEvent.ACTION_DOWN:

			editor.surfaceView.setTouchDown(true);
			editor.surfaceView.setPreview(true);

			// Hit test over a square of half-size pointRadius around each point, lowest index
			// first; dragDelta keeps the finger-to-point offset for the moves that follow.
			for (int i = 0; i < 5; i++)
			{
				dragDeltaX = event.getX() - points[channel][i].posX;
				dragDeltaY = points[channel][i].posY - event.getY();
				if (Math.abs(dragDeltaX) < pointRadius && Math.abs(dragDeltaY) < pointRadius)
				{
					selectedPoint = i;
					break;
				}
			}

			// When no point is hit, the touch arms the reset if it lands on the handle.
			if (selectedPoint == -1)
			{
				dragDeltaX = event.getX() - centerPoint.posX;
				dragDeltaY = centerPoint.posY - event.getY();
				if (Math.abs(dragDeltaX) < handleRadius && Math.abs(dragDeltaY) < handleRadius)
				{
					dragging = true;
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			if (dragging)
			{
				// Releasing over the reset handle restores this channel to the identity diagonal
				// before the table is rebuilt; under the drawing lock, so no frame sees it half done.
				lock.lock();
				try
				{
					this.initPoints(channel);
					splines[channel] = new SplineCurve(basePoints[channel]);
					curveSamples[channel] = splines[channel].sample();
				}
				finally
				{
					lock.unlock();
				}
				dragging = false;
			}
			// The channel's table is rebuilt only here, so moves change the drawn curve but not
			// the filter output until release.
			buildLut(channel);
			selectedPoint = -1;
			editor.surfaceView.setPreview(false);
			// Renders the filter with the new table once preview mode is off.
			editor.surfaceView.drawFilterNow(filter);
			editor.surfaceView.setTouchDown(false);
			break;

		case MotionEvent.ACTION_MOVE:
			lock.lock();
			try
			{
				if (selectedPoint > -1)
				{
					// The previous screen y, used below to shift the base y by the same amount.
					lastY = points[channel][selectedPoint].posY;

					// The clamping below keeps the point inside curveRect, so this check normally
					// passes.
					if (points[channel][selectedPoint].posX >= curveRect.left && points[channel][selectedPoint].posX <= curveRect.right
							&& points[channel][selectedPoint].posY <= curveRect.bottom && points[channel][selectedPoint].posY >= curveRect.top)
					{
						// End points are pinned to the left and right edges and move only
						// vertically.
						if (selectedPoint == 0)
						{
							points[channel][selectedPoint].posX = curveRect.left;
						}
						else if (selectedPoint == 4)
						{
							points[channel][selectedPoint].posX = curveRect.right;
						}
						else
						{
							newX = (int) (event.getX() - dragDeltaX);
							// An inner point moves sideways only while it stays more than
							// pointRadius from both neighbours: with neighbours at 200 and 400 and
							// pointRadius 60, newX is accepted only from 261 to 339; otherwise x
							// keeps its old value.
							if (newX > points[channel][selectedPoint - 1].posX + pointRadius
									&& newX < points[channel][selectedPoint + 1].posX
											- pointRadius)
							{
								points[channel][selectedPoint].posX = newX;
							}
						}
						// Y follows the finger freely and is clamped below.
						points[channel][selectedPoint].posY = (int) (event.getY() + dragDeltaY);
					}

					if (points[channel][selectedPoint].posX < curveRect.left)
					{
						points[channel][selectedPoint].posX = curveRect.left;
					}
					if (points[channel][selectedPoint].posX > curveRect.right)
					{
						points[channel][selectedPoint].posX = curveRect.right;
					}
					if (points[channel][selectedPoint].posY > curveRect.bottom)
					{
						points[channel][selectedPoint].posY = curveRect.bottom;
					}
					if (points[channel][selectedPoint].posY < curveRect.top)
					{
						points[channel][selectedPoint].posY = curveRect.top;
					}

					// Screen y grows downward and base y upward, so the delta is inverted: moving
					// from 500 to 450 on screen raises base y by 50.
					basePoints[channel][selectedPoint].posX = points[channel][selectedPoint].posX - (int) xOffset;
					basePoints[channel][selectedPoint].posY += lastY
							- points[channel][selectedPoint].posY;
					// Resampling here lets the next frame draw the moved curve.
					splines[channel].setPoints(basePoints[channel]);
					curveSamples[channel] = splines[channel].sample(); 
				}
				else
				{
					if (selectedPoint == -1)
					{
						dragDeltaX = event.getX() - centerPoint.posX;
						dragDeltaY = centerPoint.posY - event.getY();
						// The reset is armed only while the finger is over the handle.
						dragging = Math.abs(dragDeltaX) < handleRadius && Math.abs(dragDeltaY) < handleRadius;
					}
				}
			}
			finally
			{
				lock.unlock();
			}
			break;
		}

		try
		{
			// Every event, handled or not, pauses the touch thread for 10 ms; an interrupt is only
			// printed.
			Thread.sleep(10);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		return false;
	}
}
