/*
 * Draws a centred label with an underline that follows the toggled state, and flips that state on
 * each click. A click goes through toggle, which first asks the optional listener: onToggleOn or
 * onToggleOff returning true cancels the change. setToggeled sets the state without asking the
 * listener and redraws. The text position is recomputed in onLayout from the view's size and the
 * text bounds.
 */
package com.dralelia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

public class ToogleButton extends View implements View.OnClickListener {

	private String text;
	private Paint textPaint;
	private Paint linePaint;
	private boolean toggled;
	private ToggleListener toggleListener;
	private boolean underlined = false;
	int textX;
	int textY;

	public ToogleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ToogleButton);
		text = attributes.getString(R.styleable.ToogleButton_text);
		if (text == null)
			text = "Default";
		// This only sets the first look; the first setToggeled call replaces it with the toggle
		// state.
		underlined = attributes.getBoolean(R.styleable.ToogleButton_underlined, false);
		int lineColor = attributes.getColor(R.styleable.ToogleButton_lineColor, 0xFF00FFFF);
		// Without the attribute the text size is 14 dp converted to pixels.
		float textSize = attributes.getDimension(R.styleable.ToogleButton_textSize,ImageUtils.dpToPx(14f, context));
		attributes.recycle();
		setWillNotDraw(false);
		textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setColor(context.getResources().getColor(
				android.R.color.secondary_text_dark));
		textPaint.setAntiAlias(true);
		linePaint = new Paint();
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(ImageUtils.dpToPx(4f, context));
		setClickable(true);
		setOnClickListener(this);
	}

	private void computeTextPosition() {
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int width = getWidth();
		// Centres the text bounds horizontally; the baseline sits halfway down plus half the text
		// height, e.g. a 48 px tall view with 20 px tall text gives 34.
		textX = (width - bounds.width()) / 2;
		int height = getHeight();
		textY =(height+bounds.height())/2;
	}

	public void toggle() {
		if (isToggled()) {
			if (toggleListener != null) {
				if (toggleListener.onToggleOff(this))
					return;
			}
			setToggeled(false);
		} else {
			if (toggleListener != null)
				if (toggleListener.onToggleOn(this))
					return;
			setToggeled(true);
		}
	}

	public boolean isToggled() {
		return toggled;
	}

	public ToggleListener getToogleListener() {
		return toggleListener;
	}

	@Override
	public void onClick(View v) {
		toggle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(text, textX, textY, textPaint);
		if (underlined)
			canvas.drawLine(0, getHeight(), getWidth(), getHeight(), linePaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		computeTextPosition();
	}

	public void setToggeled(boolean toggeled) {
		this.toggled = toggeled;
		if (toggeled)
			underlined = true;
		else
			underlined = false;
		invalidate();
	}

	public void setToogleListener(ToggleListener toogleListener) {
		this.toggleListener = toogleListener;
	}

}
