/*
 * Draws editable, rotatable text onto the image. A TouchTextDecorator holds the text, anchor,
 * size, color, rotation, typeface and font index, and it is registered behind a TextDecorator
 * panel that edits it. drawFilter copies those values into the shared paint and draws the rotated
 * text. applyScale multiplies size and anchor by a factor, and draw lays out the hint with rotate
 * icons at the text's corners.
 */
package com.dralelia.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.dralelia.EditorActivity;
import com.dralelia.adjust.ui.TextDecorator;
import com.dralelia.adjust.ui.TouchTextDecorator;
import com.dralelia.dialogs.FontListAdapter;
import com.dralelia.filter.category.Category;
import com.dralelia.hints.HintUtils;
import com.dralelia.image.ControlPoint;
import com.dralelia.image.FontCache;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

/**
 * Simple filter that draws text on the image.
 */
public class TextFilter extends BaseFilter {
	/**
	 * The field is transient, so it is not serialized; setContext binds it again, and copy relies
	 * on it.
	 */
	private transient Context context;

	private TouchTextDecorator textParam;

	public TextFilter() {

	}

	public TextFilter(int x, int y, Context context) {
		super(R.string.text_filter);
		this.context = context;

		int color = context.getResources().getColor(R.color.holo_blue_bright);

		// The size is 45% of the smaller coordinate, capped at 170: for x 540 and y 960 it is
		// min(243, 432, 170) = 170.
		int size = Math.min(Math.min(y * 45 / 100, x * 45 / 100), 170);

		Typeface tf = FontCache.getTypeface(context, 9);
		getPaint().setTypeface(tf);
		getPaint().setTextSize(size);

		String text = "Your text";

		Rect bounds = new Rect();
		getPaint().getTextBounds(text, 0, text.length(), bounds);

		int w = bounds.width();
		int h = bounds.height();

		// The anchor is the text's left baseline, offset by half the measured box so the sample
		// text is centred on (x, y).
		textParam = new TouchTextDecorator(0.0f, x - w / 2, y + h / 2, color,
				text, size, tf);

		addParam(new TextDecorator(textParam, color, size, tf, text));
		addParam(textParam);
	}

	@Override
	public void applyScale(float scale, Context context) {
		float size = getTextParam().getTextSize();
		size *= scale;

		getTextParam().setBaseSize(size);
		// A temporary ControlPoint lets scalePoint scale the anchor. The results are truncated, so
		// (301, 400) at scale 0.5 becomes (150, 200).
		ControlPoint point = new ControlPoint(getTextParam().getAnchorX(),
				getTextParam().getAnchorY());
		scalePoint(point, scale);

		getTextParam().setAnchorX((int) point.posX);
		getTextParam().setAnchorY((int) point.posY);

		// A font index of -1 means no font was chosen from the list, so the typeface is left
		// unchanged.
		if (getTextParam().getFontIndex() != -1) {
			// The typeface is reloaded from the font list by index, using the context passed to
			// this method.
			FontListAdapter adapter = new FontListAdapter(context);
			getTextParam().setTypeface(
					adapter.getTypeface(getTextParam().getFontIndex()));
		}
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void draw(Canvas newCanvas, Activity activity) {
		String instructions = activity.getResources().getString(
				R.string.instructions);
		String noteMessage = activity.getResources().getString(
				R.string.draw_text_message);

		EditorActivity a = (EditorActivity) activity;

		HintUtils.drawFilterHint(a, newCanvas, this);

		Rect r = HintUtils.drawBitmapOnSurface(R.drawable.pinch_to_zoom,
				newCanvas, a, 0, 0);

		Paint bodyPaint = HintUtils.createTitlePaint(activity, instructions,
				HintUtils.getTitleTextSize(activity));
		Rect bounds = new Rect();
		bodyPaint.getTextBounds(instructions, 0, instructions.length(), bounds);

		int textWidth = bounds.width() + (int) ImageUtils.dpToPx(120, a);
		int topOffset = (int) ImageUtils.dpToPx(40, activity);

		if (a.isPortrait()) {
			topOffset = (int) ImageUtils.dpToPx(70, activity);
		}

		int textStartY = r.bottom + topOffset;
		HintUtils.drawWrappedText(instructions, noteMessage, newCanvas,
				a, (r.left + r.right) / 2 - textWidth
						/ 2, textStartY, textWidth, true);

		// The text bounds are relative to the drawing surface, so the view's left and top shift
		// them into the hint canvas.
		RectF textBounds = textParam.getBounds(a);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);

		Rect viewRect = HintUtils.getViewBounds(a, R.id.drawSurface);
		int startX = viewRect.left + (int) textBounds.left;
		int startY = viewRect.top + (int) textBounds.bottom;

		Bitmap rotateLeft = ImageUtils.loadBitmap(a, R.drawable.rotate_left);
		// The left rotate icon sits at the text's bottom-left corner, centred vertically on the
		// bottom edge.
		newCanvas.drawBitmap(rotateLeft, startX, startY - rotateLeft.getHeight() / 2, paint);

		Bitmap rotateRight = ImageUtils.loadBitmap(a, R.drawable.rotate_right);
		int topRightX = viewRect.left + (int) textBounds.right;
		int topRightY = viewRect.top + (int) textBounds.top;
		// The right icon is right-aligned to the text's right edge and placed 10 pixels below its
		// top.
		newCanvas.drawBitmap(rotateRight, topRightX - rotateRight.getWidth(), topRightY + 10, paint);
	}

	@Override
	public void drawFilter(Canvas newCanvas, Bitmap bitmap, Bitmap oldBitmap) {
		// The shared paint is reset from the decorator on every draw, because measuring needs the
		// current size and typeface.
		getPaint().setTextSize(textParam.getTextSize());
		getPaint().setColor(textParam.getColor());
		getPaint().setTypeface(textParam.getTypeface());
		Rect bounds = new Rect();
		getPaint().getTextBounds(textParam.getText(), 0,
				textParam.getText().length(), bounds);

		int w = bounds.width();
		int h = bounds.height();

		newCanvas.save();
		// The pivot is the centre of the text box, because the anchor is its left baseline: anchor
		// (100, 200) with an 80x20 box rotates about (140, 190).
		newCanvas.rotate(textParam.getRotation(), w / 2
				+ textParam.getAnchorX(), textParam.getAnchorY() - h / 2);
		newCanvas.drawText(textParam.getText(), textParam.getAnchorX(),
				textParam.getAnchorY(), getPaint());
		newCanvas.restore();
	}

	@Override
	public BaseFilter[] createVariantsWithContext(int w, int h, Context context) {
		// The text starts at the centre of the w by h area.
		BaseFilter filter = new TextFilter(w / 2, h / 2, context);
		return new BaseFilter[] { filter };
	}

	@Override
	public Category[] getCategories() {
		return new Category[] { Category.all, Category.misc };
	}

	@Override
	public BaseFilter copy() {
		TextFilter filter = new TextFilter((int) textParam.getAnchorX(),
				(int) textParam.getAnchorY(), context);

		// The copied decorator replaces the field and, with a text panel for it, the params.
		filter.textParam = (TouchTextDecorator) textParam.copy();
		// The new panel gets the current color, the size truncated to int, the typeface and the
		// text.
		filter.setParams(new TextDecorator(filter.textParam, textParam.getColor(), (int) textParam.getTextSize(),
				textParam.getTypeface(), textParam.getText()), filter.textParam);

		return filter;
	}

	@Override
	public boolean isMovable() {
		return true;
	}

	@Override
	public boolean isCommittable() {
		return true;
	}

	public TouchTextDecorator getTextParam() {
		return textParam;
	}
}
