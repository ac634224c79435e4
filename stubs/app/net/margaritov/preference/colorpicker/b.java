/*
 * Stand-in for the outside colour picker library net.margaritov.preference.colorpicker, written
 * for this project: the colour picker dialog (obfuscated name "b"), a DialogFragment shown through
 * a FragmentManager. A saturation/value square, a hue bar and an optional alpha bar, built in code,
 * with the old and new colour side by side; OK hands the colour to the listener e.
 */
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class b extends DialogFragment implements View.OnClickListener {
	private int color;
	private boolean alphaVisible;
	private e listener;
	private ColorField field;
	private ColorDrawable newColor;
	private Button okButton;
	private Button cancelButton;

	/** Used by the framework when it re-creates a shown dialog; the app calls b(int). */
	public b() {
		this(Color.BLACK);
	}

	/** @param color the colour the dialog starts with */
	public b(int color) {
		this.color = color;
	}

	/** Shows or hides the alpha bar; without it the chosen colours are opaque. */
	public void a(boolean alphaSliderVisible) {
		alphaVisible = alphaSliderVisible;
	}

	/** Sets the listener told of the colour chosen with OK; null removes it. */
	public void a(e listener) {
		this.listener = listener;
	}

	/** The colour last chosen with OK, or the starting colour. */
	public int a() {
		return color;
	}

	/**
	 * Test hook: while the dialog is shown, picks {@code color} in it (made opaque when the alpha
	 * bar is hidden) as a user's drag would, then clicks OK as a user's tap would, so the listener
	 * is told and the dialog dismissed.
	 */
	public void pickAndConfirm(int color) {
		field.setColor(color);
		showNew(field.getColor());
		okButton.performClick();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			color = savedInstanceState.getInt("color", color);
			alphaVisible = savedInstanceState.getBoolean("alpha", alphaVisible);
		}
		Context context = getActivity();
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		field = new ColorField(context, density);
		field.setColor(color);
		root.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout preview = new LinearLayout(context);
		preview.setOrientation(LinearLayout.HORIZONTAL);
		View oldPane = new View(context);
		oldPane.setBackground(overPattern(new ColorDrawable(color), density));
		newColor = new ColorDrawable(field.getColor());
		View newPane = new View(context);
		newPane.setBackground(overPattern(newColor, density));
		preview.addView(oldPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		preview.addView(newPane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * density));
		previewParams.topMargin = pad;
		root.addView(preview, previewParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(this);
		okButton = new Button(context);
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(this);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Dialog dialog = new Dialog(context);
		dialog.setTitle("Pick a colour");
		dialog.setContentView(root);
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("color", color);
		outState.putBoolean("alpha", alphaVisible);
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			color = field.getColor();
			dismiss();
			if (listener != null) {
				listener.a(color);
			}
		} else if (v == cancelButton) {
			dismiss();
		}
	}

	private void showNew(int picked) {
		newColor.setColor(picked);
	}

	private static Drawable overPattern(Drawable colour, float density) {
		return new LayerDrawable(new Drawable[] { new AlphaPatternDrawable((int) (5 * density)), colour });
	}

	/** The saturation/value square with the hue bar at its right and the alpha bar below. */
	private class ColorField extends View {
		private final float bar;
		private final float gap;
		private final float[] hsv = new float[3];
		private int alpha;
		private int current;
		private int tracking;
		private final RectF svRect = new RectF();
		private final RectF hueRect = new RectF();
		private final RectF alphaRect = new RectF();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final AlphaPatternDrawable pattern;

		ColorField(Context context, float density) {
			super(context);
			bar = 28 * density;
			gap = 10 * density;
			marker.setStyle(Paint.Style.STROKE);
			marker.setStrokeWidth(2 * density);
			pattern = new AlphaPatternDrawable((int) (5 * density));
		}

		void setColor(int picked) {
			current = alphaVisible ? picked : picked | 0xff000000;
			alpha = Color.alpha(current);
			Color.colorToHSV(current, hsv);
			invalidate();
		}

		int getColor() {
			return current;
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			int width = MeasureSpec.getSize(widthSpec);
			int wanted = (int) (300 * getResources().getDisplayMetrics().density);
			if (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
					|| (MeasureSpec.getMode(widthSpec) == MeasureSpec.AT_MOST && width > wanted)) {
				width = wanted;
			}
			int height = (int) (width - bar - gap + (alphaVisible ? gap + bar : 0));
			setMeasuredDimension(width, resolveSize(height, heightSpec));
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			float extra = alphaVisible ? gap + bar : 0;
			float square = Math.max(1, Math.min(w - bar - gap, h - extra));
			svRect.set(0, 0, square, square);
			hueRect.set(square + gap, 0, square + gap + bar, square);
			alphaRect.set(0, square + gap, square + gap + bar, square + gap + bar);
			pattern.setBounds((int) alphaRect.left, (int) alphaRect.top, (int) alphaRect.right, (int) alphaRect.bottom);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int pure = Color.HSVToColor(new float[] { hsv[0], 1f, 1f });
			Shader value = new LinearGradient(svRect.left, svRect.top, svRect.left, svRect.bottom,
					Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
			Shader saturation = new LinearGradient(svRect.left, svRect.top, svRect.right, svRect.top,
					Color.WHITE, pure, Shader.TileMode.CLAMP);
			paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
			canvas.drawRect(svRect, paint);
			marker.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
			canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1 - hsv[2]) * svRect.height(),
					6 * getResources().getDisplayMetrics().density, marker);

			paint.setShader(new LinearGradient(hueRect.left, hueRect.top, hueRect.left, hueRect.bottom,
					new int[] { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED },
					null, Shader.TileMode.CLAMP));
			canvas.drawRect(hueRect, paint);
			marker.setColor(Color.BLACK);
			float hueY = hueRect.top + hsv[0] / 360f * hueRect.height();
			canvas.drawRect(hueRect.left, hueY - 2, hueRect.right, hueY + 2, marker);

			if (alphaVisible) {
				pattern.draw(canvas);
				int rgb = current & 0x00ffffff;
				paint.setShader(new LinearGradient(alphaRect.left, alphaRect.top, alphaRect.right, alphaRect.top,
						rgb, rgb | 0xff000000, Shader.TileMode.CLAMP));
				canvas.drawRect(alphaRect, paint);
				float alphaX = alphaRect.left + alpha / 255f * alphaRect.width();
				canvas.drawRect(alphaX - 2, alphaRect.top, alphaX + 2, alphaRect.bottom, marker);
			}
			paint.setShader(null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tracking = svRect.contains(x, y) ? 1 : hueRect.contains(x, y) ? 2
						: alphaVisible && alphaRect.contains(x, y) ? 3 : 0;
			}
			if (tracking == 0) {
				return false;
			}
			if (tracking == 1) {
				hsv[1] = fraction(x, svRect.left, svRect.width());
				hsv[2] = 1 - fraction(y, svRect.top, svRect.height());
			} else if (tracking == 2) {
				hsv[0] = fraction(y, hueRect.top, hueRect.height()) * 360f;
			} else {
				alpha = Math.round(fraction(x, alphaRect.left, alphaRect.width()) * 255);
			}
			current = Color.HSVToColor(alpha, hsv);
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				tracking = 0;
			}
			invalidate();
			showNew(current);
			return true;
		}

		private float fraction(float at, float start, float length) {
			return Math.max(0f, Math.min(1f, (at - start) / length));
		}
	}
}
