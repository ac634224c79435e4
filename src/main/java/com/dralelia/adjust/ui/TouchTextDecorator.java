/*
 * Places a line of text over the image and lets the user drag it with one finger and scale and
 * rotate it with two. Position is kept twice: screenX and screenY are the text baseline on the
 * surface view, and anchorX and anchorY are that point passed through surfaceView.transformPoint;
 * attach maps the anchor through the bitmap matrix to get the screen position, and every move
 * recomputes the anchor. After each change rebuildHandles places four corner handles used for
 * hit-testing, while drawOverlay draws the text and a dashed border rotated about the same pivot.
 */
package com.dralelia.adjust.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.filter.BaseFilter;
import com.dralelia.filter.OriginalFilter;
import com.dralelia.image.AppLog;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.ImageUtils;
import com.dralelia.surface.DrawDecorator;
import com.dralelia.surface.SurfaceBitmaps;
import com.dralelia.tools.CropHandle;
import com.smoothie.lite.R;

import java.util.concurrent.locks.ReentrantLock;

public class TouchTextDecorator extends ColorTool implements
		View.OnTouchListener, TextStyleListener,
		DrawDecorator {

	private static final String TAG = TouchTextDecorator.class.getName();
	private float textSize = 30;

	/**
	 * Fair and re-entrant: a pinch update holds it while calling onScaleChanged, whose
	 * rebuildHandles locks it again on the same thread.
	 */
	private final transient ReentrantLock lock = new ReentrantLock(true);
	private transient Paint textPaint = new Paint();
	private int handlePadding = 35;
	private int color;
	/**
	 * Corner handles before rotation: 0 bottom-left, 1 top-left, 2 bottom-right, 3 top-right. They
	 * stay null until rebuildHandles runs with an editor set.
	 */
	transient CropHandle[] handles = new CropHandle[4];
	private int fontIndex = 12;
	private float screenX;
	private float screenY;
	// 0 = idle, 1 = dragging the text, 2 = pinch zoom / rotate
	int touchMode = 0;
	private String text;

	private ControlPoint touchPoint;
	ControlPoint pointA = new ControlPoint();
	ControlPoint pinchCenter = new ControlPoint();
	ControlPoint pointB = new ControlPoint();

	float startScale;
	float scale;

	/**
	 * Pinch scaling changes textSize only while the result is strictly between minScale and
	 * maxScale; attach sets maxScale to the larger full-bitmap dimension.
	 */
	float maxScale;
	private float startRotation;

	private transient Paint borderPaint;
	private transient BaseFilter filter;

	private float rotation;
	float startSpacing = 1;

	private boolean dragging = false;
	private transient Typeface typeface;
	private float anchorX;
	private float anchorY;
	float minScale = 10f;

	/**
	 * Set only when a second finger goes down on the text; while null, a pinch scales but does not
	 * rotate.
	 */
	float[] touchHistory = null;
	float startAngle = 0;
	float currentAngle = 0;
	private transient EditorActivity editor;

	int initialColor;
	String initialText;
	int initialSize;
	transient Typeface initialTypeface;
	int initialX;
	int initialY;
	private float initialRotation;

	public TouchTextDecorator(float rotation, int x, int y, int color,
			String text, int size, Typeface typeface) {
		super();
		this.initialColor = color;
		this.initialText = text;
		this.initialSize = size;
		this.initialTypeface = typeface;
		this.initialX = x;
		this.initialY = y;
		this.initialRotation = rotation;

		resetFields();
	}

	/**
	 * Distance in pixels between the first two pointers; callers catch the exception raised when
	 * pointer 1 cannot be read.
	 */
	private float pinchSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midpoint(ControlPoint point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Tests against the axis-aligned box around the four handles, so for rotated text the hit area
	 * is larger than the drawn border: at 45 degrees the box corners lie outside the rotated
	 * rectangle. Needs handles built by an attach.
	 */
	private boolean containsPoint(float x, float y) {
		float minX = Math.min(
				Math.min(handles[0].getPoint().posX, handles[2].getPoint().posX),
				Math.min(handles[1].getPoint().posX, handles[3].getPoint().posX));
		float maxX = Math.max(
				Math.max(handles[0].getPoint().posX, handles[2].getPoint().posX),
				Math.max(handles[1].getPoint().posX, handles[3].getPoint().posX));
		float minY = Math.min(Math.min(handles[1].getPoint().posY,
				handles[2].getPoint().posY),
				Math.min(handles[0].getPoint().posY, handles[3].getPoint().posY));
		float maxY = Math.max(Math.max(handles[1].getPoint().posY,
				handles[2].getPoint().posY),
				Math.max(handles[0].getPoint().posY, handles[3].getPoint().posY));
		RectF boundingRect = new RectF(minX, minY, maxX, maxY);

		return boundingRect.contains(x, y);
	}

	private float angleOf(MotionEvent e) {
		// Angle in degrees of the line through the first two pointers.
		double deltaY = e.getY(0) - e.getY(1);
		double deltaX = e.getX(0) - e.getX(1);
		double angleRadians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(angleRadians);
	}

	/**
	 * Does nothing until attach has set editor. Each corner is the text bounds, which
	 * getTextBounds gives relative to the baseline origin, offset by the screen position and
	 * pushed out by handlePadding, then rotated about the pivot drawOverlay uses. For bounds left
	 * 0, top -20, right 100, bottom 5, screen (200, 300) and padding 35, handle 1 starts at (165,
	 * 245) and the pivot is (250, 288), since 25 / 2 is 12 in integer division.
	 */
	private void rebuildHandles() {
		if (this.editor != null) {
			lock.lock();
			try {
				Rect textBounds = new Rect();
				textPaint.getTextBounds(getText(), 0, getText().length(),
						textBounds);
				int width = textBounds.width();
				int height = textBounds.height();

				for (int i = 0; i < handles.length; i++) {
					if (i == 0) {
						handles[i] = new CropHandle(handlePadding / 2,
								new ControlPoint(textBounds.left + screenX
										- handlePadding, textBounds.bottom
										+ handlePadding + screenY), this.editor);
					}

					if (i == 1) {
						handles[i] = new CropHandle(handlePadding / 2,
								new ControlPoint(textBounds.left + screenX
										- handlePadding, textBounds.top
										- handlePadding + screenY), this.editor);
					}
					if (i == 2) {
						handles[i] = new CropHandle(handlePadding / 2,
								new ControlPoint(textBounds.right + screenX
										+ handlePadding, textBounds.bottom
										+ handlePadding + screenY), this.editor);
					}
					if (i == 3) {
						handles[i] = new CropHandle(handlePadding / 2,
								new ControlPoint(textBounds.right + screenX
										+ handlePadding, textBounds.top
										- handlePadding + screenY), this.editor);
					}

					Matrix mapper = new Matrix();
					mapper.postRotate(rotation, screenX + width / 2, screenY
							- height / 2);

					float[] mapped = new float[] { handles[i].getPoint().posX,
							handles[i].getPoint().posY };

					mapper.mapPoints(mapped);
					handles[i].setPoint(new ControlPoint(mapped[0], mapped[1]));

					handles[i].setColor(Color.argb(200, 128, 128, 128));
				}
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Restores the values given to the constructor, so every reset and detach leaves the text at
	 * its initial rotation.
	 */
	private void resetFields() {
		this.rotation = initialRotation;
		color = initialColor;
		this.typeface = initialTypeface;
		this.textSize = initialSize;
		text = initialText;
		anchorX = initialX;
		anchorY = initialY;
		applyPaint();
	}

	/**
	 * The paint size is the unscaled textSize times the view scale, so textSize 30 at scale 0.5
	 * gives a 15 pixel text size.
	 */
	private void applyPaint() {
		textPaint.setTextSize(getTextSize() * scale);
		textPaint.setColor(this.getColor());
		textPaint.setTypeface(this.getTypeface());
	}

	/**
	 * Requires an attached editor; turns the current screen position back into the anchor that
	 * attach later maps forward.
	 */
	private void updateAnchor() {
		ControlPoint point = new ControlPoint(screenX, screenY);
		point = editor.surfaceView.transformPoint(point);
		anchorX = point.posX;
		anchorY = point.posY;
	}

	public int getColor() {
		return color;
	}

	@Override
	public void onScaleChanged(float textSize) {
		this.textSize = textSize;
		applyPaint();
		rebuildHandles();
	}

	/**
	 * setColor, setText and the two-argument setTypeface call editor.surfaceView, so they need an
	 * attached decorator, unlike setBaseSize and the one-argument setTypeface, which only store a
	 * value until the next applyPaint.
	 */
	@Override
	public void setColor(int color) {
		this.color = color;
		applyPaint();
		rebuildHandles();
		editor.surfaceView.setRedrawing(true);
	}

	@Override
	public void drawOverlay(Canvas canvas) {
		lock.lock();
		try {

			textPaint.setPathEffect(null);
			Rect textBounds = new Rect();
			textPaint.getTextBounds(getText(), 0, getText().length(), textBounds);
			int width = textBounds.width();
			int height = textBounds.height();

			// save and restore keep the rotation from reaching later drawing; the border is the
			// text bounds padded by handlePadding, matching the unrotated handle positions.
			canvas.save();

			canvas.rotate(rotation, screenX + width / 2, screenY - height / 2);
			canvas.drawText(getText(), screenX, screenY, textPaint);

			canvas.drawRect(new Rect(textBounds.left + (int) screenX
					- handlePadding, textBounds.top + (int) screenY
					- handlePadding, textBounds.right + (int) screenX
					+ handlePadding, textBounds.bottom + (int) screenY
					+ handlePadding), borderPaint);

			canvas.restore();
		} finally {
			lock.unlock();
		}

	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	@Override
	public void setTypeface(Typeface typeface, int fontIndex) {
		this.typeface = typeface;
		applyPaint();
		rebuildHandles();
		this.fontIndex = fontIndex;
		editor.surfaceView.setRedrawing(true);
	}

	@Override
	public void attach(EditorActivity editor, final BaseFilter filter) {
		this.filter = filter;

		resetFields();

		maxScale = Math.max(editor.surfaceView.getBitmaps().getFullBitmap().getHeight(),
				editor.surfaceView.getBitmaps().getFullBitmap().getWidth());

		// A fresh Paint replaces the one resetFields just configured, which is why applyPaint runs
		// again below once scale is known.
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		// editor must be set before rebuildHandles and updateAnchor, which skip their work without
		// it or dereference it.
		this.editor = editor;
		AppLog.error(TAG, "Initialize touch text decorator");
		Matrix mapper = editor.surfaceView.bitmaps.getMatrix();

		float[] anchor = new float[] { anchorX, anchorY };
		mapper.mapPoints(anchor);

		this.screenX = (int) anchor[0];
		this.screenY = (int) anchor[1];

		float[] values = new float[9];
		mapper.getValues(values);

		scale = values[Matrix.MSCALE_X];

		borderPaint = new Paint();
		borderPaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		borderPaint.setColor(editor.getResources().getColor(
				R.color.holo_orange_light));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(5);
		borderPaint.setAntiAlias(true);
		handlePadding = (int) ImageUtils.dpToPx(30, editor);
		applyPaint();
		rebuildHandles();
		updateAnchor();
		editor.surfaceView.getTouchDispatcher().addListener(this);
		editor.surfaceView.getDrawSurface().setDrawDecorator(this);

		editor.surfaceView.drawFilterNow(new OriginalFilter());

	}

	@Override
	public void setText(String text) {
		this.text = text;

		applyPaint();
		rebuildHandles();
		editor.surfaceView.setRedrawing(true);
	}

	public float getRotation() {
		return rotation;
	}

	/**
	 * Builds the border rect from the anchor mapped through the bitmap matrix, rotates it about
	 * the drawOverlay pivot, and mapRect replaces it with the axis-aligned rectangle enclosing the
	 * rotated one.
	 */
	public RectF getBounds(EditorActivity editor) {
		Matrix mapper = editor.surfaceView.bitmaps.getMatrix();
		float[] anchor = new float[] { anchorX, anchorY };
		mapper.mapPoints(anchor);

		float x = anchor[0];
		float y = anchor[1];

		mapper.mapPoints(anchor);

		Rect textBounds = new Rect();
		textPaint.getTextBounds(getText(), 0, getText().length(), textBounds);

		RectF targetRectF = new RectF(textBounds.left + (int) x - handlePadding,
				textBounds.top + (int) y - handlePadding, textBounds.right
						+ (int) x + handlePadding, textBounds.bottom + (int) y
						+ handlePadding);

		int width = textBounds.width();
		int height = textBounds.height();

		Matrix rotMapper = new Matrix();

		rotMapper.postRotate(rotation, x + width / 2, y - height / 2);

		rotMapper.mapRect(targetRectF);
		return targetRectF;
	}

	public void setBaseSize(float baseSize) {
		this.textSize = baseSize;

	}

	/**
	 * Only getBounds and the getters read the anchor directly; attach and detach both run
	 * resetFields, which overwrites it with the constructor position.
	 */
	public void setAnchorX(int anchorX) {
		this.anchorX = anchorX;
	}

	public float getAnchorX() {
		return anchorX;
	}

	public void setAnchorY(int anchorY) {
		this.anchorY = anchorY;
	}

	public float getAnchorY() {
		return anchorY;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * Surface calls happen only once attached; resetFields then discards text, colour, font, size,
	 * position and rotation changes (fontIndex is kept), so keep them with copy before detaching.
	 */
	@Override
	public void detach() {
		if (editor != null) {
			editor.surfaceView.setTouchDown(false);
		}
		if (editor != null) {
			editor.surfaceView.getTouchDispatcher().removeListener(this);
			editor.surfaceView.getDrawSurface().setDrawDecorator(null);
		}
		resetFields();
	}

	public String getText() {
		return text;
	}

	@Override
	public ColorTool copy() {
		TouchTextDecorator copied;
		// The constructor takes the current values as the copy's initial ones; fontIndex is not
		// among them, so it is copied afterwards.
		copied = new TouchTextDecorator(rotation, (int) anchorX, (int) anchorY,
				color, text, (int) textSize, typeface);
		copied.color = color;
		copied.typeface = typeface;
		copied.rotation = rotation;
		copied.fontIndex = fontIndex;
		return copied;
	}

	/**
	 * After an attach, the filter passed to attach is drawn onto the full bitmap's canvas before
	 * the decorator detaches.
	 */
	@Override
	public void pause() {
		if (this.filter != null) {
			filter.drawFilter(editor.surfaceView.getBitmaps().getFullCanvas(),
					SurfaceBitmaps.getCurrentBitmap(), editor.surfaceView.getBitmaps()
							.getFullBitmap());
		}
		this.detach();

	}

	public int getFontIndex() {
		return fontIndex;
	}

	@Override
	public void destroy() {
		this.detach();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// primary pointer down
		case MotionEvent.ACTION_DOWN:
			// Surface gestures are turned off on every first touch, even outside the text, and
			// turned back on only at ACTION_UP.
			editor.surfaceView.setTouchDown(true);
			editor.surfaceView.setGesturesEnabled(false);
			if (containsPoint(event.getX(), event.getY())) {
				dragging = true;
				touchPoint = new ControlPoint(event.getX(), event.getY());
				touchMode = 1;
				touchHistory = null;
			}
			break;

		case MotionEvent.ACTION_UP:
			AppLog.error(TAG, "Action up");
			touchPoint = null;
			dragging = false;
			touchHistory = null;
			touchMode = 0;
			editor.surfaceView.setGesturesEnabled(true);
			editor.surfaceView.setTouchDown(false);
			editor.surfaceView.setRedrawing(true);
			break;
		// secondary pointer up
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends both drag and pinch; dragging does not resume until
			// a new first-finger down.
			touchMode = 0;
			dragging = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			AppLog.error(TAG, "Action pointer down");
			if (touchMode == 2) {
				return true;
			}
			// The hit test uses the first pointer. A pinch starts only if the fingers are more
			// than 10 pixels apart; otherwise touchMode keeps its value while dragging is cleared,
			// so moves do nothing until the fingers lift.
			if (containsPoint(event.getX(), event.getY())) {
				dragging = false;
				try {
					startSpacing = pinchSpacing(event);
				} catch (Exception ex) {
					break;
				}

				if (startSpacing > 10f) {
					startScale = textSize;
					midpoint(pinchCenter, event);
					touchMode = 2;
				}
				touchHistory = new float[4];
				touchHistory[0] = event.getX(0);
				touchHistory[1] = event.getX(1);
				touchHistory[2] = event.getY(0);
				touchHistory[3] = event.getY(1);
				startAngle = angleOf(event);
				startRotation = rotation;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging == true) {
				AppLog.error(TAG, "Moving text");
				if (touchPoint == null) {
					return false;
				}

				// Moves by the change since the previous event, then makes this event the new
				// reference: from (100, 100) to (110, 95) shifts the text 10 right and 5 up.
				float deltaX = event.getX() - touchPoint.posX;
				float deltaY = event.getY() - touchPoint.posY;

				screenX = screenX + deltaX;
				screenY = screenY + deltaY;

				updateAnchor();

				touchPoint = new ControlPoint(event.getX(), event.getY());

				rebuildHandles();

			} else {
				if (touchMode == 2) {
					float newDist = startSpacing;
					try {
						newDist = pinchSpacing(event);
					} catch (Exception ex) {
						break;
					}

					// Scale is measured against the spacing at pinch start: 200 pixels growing to
					// 300 gives 1.5, so a start size of 30 becomes 45 if that stays within the
					// limits. At 10 pixels of spacing or less the factor is 1.
					float scaleFactor = 1;
					if (newDist > 10f) {
						scaleFactor = newDist / startSpacing;
					}

					// Rotation is the start rotation plus the change in the finger line's angle,
					// so a line turned 30 degrees since pinch start adds 30 to startRotation.
					float delta = 0;
					if (touchHistory != null) {
						currentAngle = angleOf(event);

						delta = currentAngle - startAngle;
					}

					lock.lock();
					try {
						// update points
						Rect textBounds = new Rect();
						textPaint.getTextBounds(getText(), 0, getText()
								.length(), textBounds);
						int width = textBounds.width();
						int height = textBounds.height();

						if (startScale * scaleFactor > minScale) {
							if (startScale * scaleFactor < maxScale) {
								onScaleChanged(startScale * scaleFactor);
							}
						}

						rotation = startRotation + delta;
						// Bounds are measured before and after the size change, and the baseline
						// moves by half the growth so the text grows about its middle: a width
						// going from 100 to 150 moves screenX 25 left.
						textPaint.getTextBounds(getText(), 0, getText()
								.length(), textBounds);
						screenX -= (textBounds.width() - width) / 2;
						screenY -= (textBounds.height() - height) / 2;

						updateAnchor();

						rebuildHandles();

					} finally {
						lock.unlock();
					}

				}

			}
			break;

		}

		return false;
	}
}
