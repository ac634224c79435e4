package com.dralelia.hints;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.dralelia.BaseActivity;
import com.dralelia.EditorActivity;
import com.dralelia.adjust.ui.Padding;
import com.dralelia.filter.BaseFilter;
import com.dralelia.image.AppLog;
import com.dralelia.image.FontCache;
import com.dralelia.image.ImageUtils;
import com.dralelia.surface.DrawSurface;
import com.dralelia.tools.ToolSurfaceView;
import com.smoothie.lite.R;

/**
 * Static helpers that position and draw hint overlays (bulb, arrows, wrapped title and body text)
 * in screen coordinates over the editor's surfaces.
 */
public class HintUtils {
	
	/**
	 * Passed to FontCache.getTypeface as its second argument; the same value picks the font for
	 * every title paint.
	 */
	private static int titleFontIndex = 8;
	private static int bodyFontIndex = 10;
	
	/**
	 * Starts non-null, so the lazy FontCache lookups below only run if this field is later set to
	 * null.
	 */
	private static Typeface defaultTypeface = Typeface.SANS_SERIF;
	private static final String logTag = HintUtils.class.getName();
	

	/**
	 * Returns the title text size based on the screen size.
	 * @param context
	 * @return
	 */
	public static int getTitleTextSize(Context context){

		// Pixel text size for hint titles: 27dp for large, 29dp for xlarge and 25dp for all other
		// layouts.
		int textSize = 0;
		
	    // The mask keeps only the screen-size bits of screenLayout. An undefined size falls
	    // through to the default case.
	    switch(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    {
	    case Configuration.SCREENLAYOUT_SIZE_LARGE:
	        textSize =  (int)ImageUtils.dpToPx(27.0f, context);
	        break;
	    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	        textSize =  (int)ImageUtils.dpToPx(25.0f, context);
	        break;
	    case Configuration.SCREENLAYOUT_SIZE_SMALL:
	        textSize =  (int)ImageUtils.dpToPx(25.0f, context);
	        break;          
	    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	        textSize = (int)ImageUtils.dpToPx(29.0f, context);
	        break;
	    default:
	        textSize =  (int)ImageUtils.dpToPx(25.0f, context);
	        break;
	    }
	    
	    return textSize;
	} 
	
	/**
	 * Uses the glyph bounding box, not advance width, so leading and trailing spaces add nothing
	 * to the result.
	 */
	private static int measureTextWidth(Paint textPaint, String text){
		
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		
		return bounds.width();
	}
	
	public static Paint createTextPaint(Context context, String text, int setSize) {
		
		// Caches the looked-up typeface in the shared static field, so the first context that
		// reaches this decides the font for later callers.
		if (defaultTypeface == null) {
			defaultTypeface = FontCache.getTypeface(context, bodyFontIndex);
		}
		
		return HintUtils.buildPaint(text, setSize, defaultTypeface);
	}
	
	/**
	 * Creates the title paint sized for the screen
	 * @param mainActivity
	 * @param text
	 * @return
	 */
	public static Paint createHintPaint(EditorActivity mainActivity, String text) {
		
		return createTitlePaint(mainActivity, text, HintUtils.getTitleTextSize(mainActivity));
	}
	
	/**
	 * Builds the paint object for text
	 * @param text
	 * @param setSize
	 * @param typeface
	 * @return
	 */
	public static Paint buildPaint(String text, int setSize, Typeface typeface) {
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(setSize);
		paint.setTypeface(typeface);
		
		return paint;
	}

	/**
	 * Draws a resource bitmap at the x,y position on the main activity surface
	 * relative to it's center.
	 * 
	 * @param resourceImage
	 * @param canvas
	 * @param x
	 * @param y
	 * @return
	 */
	public static Rect drawBitmapOnSurface(int resourceImage, Canvas canvas,
			BaseActivity mainActivity, int x, int y) {

		RectF bounds = HintUtils.getToolSurfaceBounds(mainActivity);

		Bitmap bmp = ImageUtils.loadBitmap(mainActivity, resourceImage);
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		// The cast applies to the difference before halving. A bounds width of 301.6 becomes 301,
		// then 150.
		int xCenter = (int) (bounds.right - bounds.left) / 2;
		// Centres the bitmap on the photo's on-screen rectangle, then shifts it by (x, y). With
		// left 40, width 300 and a 100px bitmap, x=0 gives newX = 150 - 50 + 40 = 140.
		int newX = xCenter - (width / 2) + (int) bounds.left + x;

		int yCenter = (int) (bounds.bottom - bounds.top) / 2;
		int newY = yCenter - (height / 2) + (int) bounds.top + y;

		Paint pt = new Paint();
		pt.setFilterBitmap(true);
		canvas.drawBitmap(bmp, newX, newY, pt);
		// Returns the drawn area in canvas coordinates so callers can place text relative to it.
		return new Rect(newX, newY, newX + bmp.getWidth(), newY + bmp.getHeight());
	}
	

	/**
	 * Draws a resource bitmap at the x,y position on the main activity surface
	 * relative to it's center.
	 * 
	 * @param resourceImage
	 * @param canvas
	 * @param x
	 * @param y
	 * @return
	 */
	public static Rect drawBitmapOnSurface(int resourceImage, Canvas canvas,
			EditorActivity mainActivity, int x, int y) {

		// Same as the BaseActivity overload, but measured against the draw surface's bitmap and
		// matrix instead of the tool surface.
		RectF bounds = HintUtils.getDrawSurfaceBounds(mainActivity);

		Bitmap bmp = ImageUtils.loadBitmap(mainActivity, resourceImage);
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		int xCenter = (int) (bounds.right - bounds.left) / 2;
		int newX = xCenter - (width / 2) + (int) bounds.left + x;

		int yCenter = (int) (bounds.bottom - bounds.top) / 2;
		int newY = yCenter - (height / 2) + (int) bounds.top + y;

		Paint pt = new Paint();
		pt.setFilterBitmap(true);
		canvas.drawBitmap(bmp, newX, newY, pt);
		return new Rect(newX, newY, newX + bmp.getWidth(), newY + bmp.getHeight());
	}
	/**
	 * Returns the rectangle bounds that corresponds to the viewid provided.
	 * @param mainActivity
	 * @param viewId
	 * @return
	 */
	public static Rect getViewBounds(Activity mainActivity, int viewId) {
		
		// Throws a NullPointerException if no view with viewId exists in the activity's layout.
		View view = mainActivity.findViewById(viewId);
		
		int[] pos = new int[2];
		// Screen coordinates: the rectangle is only correct on a canvas whose origin is the
		// screen's top-left.
		view.getLocationOnScreen(pos);
		int left = pos[0];
		int top = pos[1];
		
		int right = pos[0] + (view.getWidth() );
		int bottom = pos[1] + (view.getHeight());
		
		return new Rect(left, top, right, bottom);
		
	}
	
	/**
	 * Returns a rectangle that surrounds the tool surface photo relative to the screen.
	 * @param mainActivity
	 * @return
	 */
	public static RectF getToolSurfaceBounds(BaseActivity mainActivity) {
		
		ToolSurfaceView toolview = (ToolSurfaceView) mainActivity
				.findViewById(R.id.toolSurfaceView);
		
		int[] pos = new int[2];
		toolview.getLocationOnScreen(pos);

		Bitmap bmp = toolview.getPhoto();
		int bitmapWidth = bmp.getWidth();
		int bitmapHeight = bmp.getHeight();

		Matrix matrix = toolview.getDrawingMatrix();

		// Maps the bitmap's top-left and bottom-right corners. This gives a correct box only while
		// the matrix has no rotation or flip.
		float[] points = { 0, 0, bitmapWidth, bitmapHeight };
		matrix.mapPoints(points);

		// Turns the view-local mapped points into screen coordinates by adding the view's
		// on-screen offset.
		float newLeft = points[0] + pos[0];
		float newTop = points[1] + pos[1];
		float newRight = (points[2]) + (pos[0]);
		float newBottom = (points[3]) + (pos[1]);

		return new RectF(newLeft, newTop, newRight, newBottom);
	}


	/**
	 * Returns a rectangle that surrounds the draw surface bitmap relative to the screen.
	 * @param mainActivity
	 * @return
	 */
	public static RectF getDrawSurfaceBounds(EditorActivity mainActivity) {

		DrawSurface surfaceView = ((DrawSurface) mainActivity
				.findViewById(R.id.drawSurface));

		int[] pos = new int[2];
		surfaceView.getLocationOnScreen(pos);

		// Reads the bitmap and matrix through the activity's surfaceView field rather than the
		// view looked up above. Its location offset comes from the looked-up view.
		Bitmap bmp = mainActivity.surfaceView.getBitmaps().getOriginalBitmap();
		int bitmapWidth = bmp.getWidth();
		int bitmapHeight = bmp.getHeight();

		Matrix matrix = mainActivity.surfaceView.getBitmaps().getMatrix();

		float[] points = new float[] { 0, 0, bitmapWidth, bitmapHeight };
		matrix.mapPoints(points);

		float newLeft = points[0] + pos[0];
		float newTop = points[1] + pos[1];
		float newRight = (points[2]) + (pos[0]);
		float newBottom = (points[3]) + (pos[1]);

		return new RectF(newLeft, newTop, newRight, newBottom);
	}
	

	/**
	 * Draws a hint bulb image and title/body text on the canvas at (x,y).
	 * 
	 * @param context
	 * @param canvas
	 * @param topLeftX
	 * @param topLeftY
	 */
	public static void drawHintBubble(Context context, Canvas canvas,
			int topLeftX, int topLeftY) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		Bitmap bulb = ImageUtils.loadBitmap(context, R.drawable.bulb);
		canvas.drawBitmap(bulb, topLeftX, topLeftY, paint);

		paint.setTextSize(ImageUtils.dpToPx(22,
				context));
		paint.setColor(context.getResources().getColor(
				R.color.holo_orange_light));

		Typeface font = FontCache.getTypeface(context, titleFontIndex);
		paint.setTypeface(font);
		// The title's ink height is used as its baseline offset, so the glyph tops sit about
		// padding pixels below topLeftY.
		int height = HintUtils.measureTextHeight(paint, "Hint");
		int padding = 5;
		int textOffset = 10;
		canvas.drawText("Hint", topLeftX + bulb.getWidth() + textOffset,
				topLeftY + height + padding, paint);

		paint.setColor(context.getResources().getColor(R.color.white));

		if (defaultTypeface == null) {
			defaultTypeface = FontCache.getTypeface(context, bodyFontIndex);
		}

		paint.setTypeface(defaultTypeface);
		paint.setTextSize(ImageUtils.dpToPx(10, context));

		String bodyText = "Tap anywhere to dismiss";

		// The second line's baseline goes below the title by the body text height plus 10px of
		// spacing.
		height += HintUtils.measureTextHeight(paint, bodyText) + 10;
		canvas.drawText(bodyText, topLeftX + bulb.getWidth() + textOffset,
				topLeftY + height, paint);

	}

	/**
	 * Draws a hint bulb on the tool surface.
	 * 
	 * @param context
	 * @param canvas
	 */
	public static void drawToolHint(BaseActivity context, Canvas canvas) {
		
		// Raw pixel offsets here are added to dp-based padding, so the total inset varies with
		// screen density.
		int verticalOffset = 10;
		int horizontalOffset = 10;

		Rect surfaceViewBounds = HintUtils.getViewBounds(context,
				R.id.toolSurfaceView);
		
		int paddingX = (int)ImageUtils.dpToPx(8,
				context);
		int paddingY = (int)ImageUtils.dpToPx(12,
				context);

		int x = surfaceViewBounds.left + horizontalOffset + paddingX;
		int y = surfaceViewBounds.top + verticalOffset + paddingY;

		HintUtils.drawHintBubble(context, canvas, x, y);

	}

	/**
	 * Draws a hint bulb on the draw surface.
	 * 
	 * @param context
	 * @param canvas
	 */
	public static void drawDrawSurfaceHint(EditorActivity context, Canvas canvas) {
		
		int verticalOffset = 10;
		int horizontalOffset = 10;

		Rect surfaceViewBounds = HintUtils.getViewBounds(context,
				R.id.drawSurface);
		
		int paddingX = (int)ImageUtils.dpToPx(8,
				context);
		int paddingY = (int)ImageUtils.dpToPx(12,
				context);

		int x = surfaceViewBounds.left + horizontalOffset + paddingX;
		int y = surfaceViewBounds.top + verticalOffset + paddingY;

		HintUtils.drawHintBubble(context, canvas, x, y);

	}
	
	/**
	 * Draws a hint bulb on the draw surface, offset by the bounds of the given filter
	 * @param context
	 * @param canvas
	 * @param filter
	 */
	public static void drawFilterHint(EditorActivity context, Canvas canvas, BaseFilter filter){
		
		int verticalOffset = 10;
		int horizontalOffset = 10;
		
		// The filter's computed left and top padding pushes the bulb inward past the filter's own
		// UI.
		Padding padding = filter.computeBounds(context);
 
		Rect surfaceViewBounds = HintUtils.getViewBounds(context,
				R.id.drawSurface);
		
		int paddingX = (int)ImageUtils.dpToPx(8,
				context);
		int paddingY = (int)ImageUtils.dpToPx(12,
				context);

		int xPad = (int)padding.getLeft();
		int yPad = (int)padding.getTop();
		
		int x = surfaceViewBounds.left + horizontalOffset + paddingX + xPad;
		int y = surfaceViewBounds.top + verticalOffset + paddingY + yPad;

		HintUtils.drawHintBubble(context, canvas, x, y);
		
	}
	
	/**
	 * Draws the title on one line, then greedily word-wraps the body onto lines no wider than
	 * maxWidth. With isCentered set, each line is centred inside maxWidth starting at x; otherwise
	 * lines start at x. The y argument is each line's baseline.
	 */
	public static void drawWrappedText(String title, String body, Canvas canvas,
			Activity context, final int x, int y, int maxWidth, boolean isCentered) {

		float titlePadding = 7.0f;
		float titleSpacing = ImageUtils.dpToPx(titlePadding, context);

		float spacing = ImageUtils.dpToPx(2.5f, context);
		// Splitting on single spaces means consecutive spaces yield empty words, and each adds an
		// extra space.
		String[] bodyParts = body.split(" ");

		String newBody = "";
		Paint titlePaint = HintUtils.createTitlePaint(context, title,
				getTitleTextSize(context));

		// The body paint's text argument is unused, so passing the title here has no effect.
		Paint paint = HintUtils.createTextPaint(context, title,
				getBodyTextSize(context));

		// Index -1 is the title pass; the body words follow from index 0.
		for (int i = -1; i < bodyParts.length; i++) {

			if (i == -1) {

				// The title's advance uses the body paint's height for the title string, not the
				// larger title paint's height.
				int height = HintUtils.measureTextHeight(paint, title);


				int textWidth = HintUtils.measureTextWidth(titlePaint, title);
				int tx = x;
				if (isCentered) {

					tx += (maxWidth - textWidth) / 2;
				}

				canvas.drawText(title, tx, y, titlePaint);
				int padding = (int) (titleSpacing);

				y += height + padding;
				AppLog.error(logTag, "Spacing:"+spacing);
				
				continue;
			}

			newBody += bodyParts[i] + " ";

			// Look-ahead: a line is emitted when adding the next word would reach maxWidth. A
			// single word wider than maxWidth still gets its own line.
			String checkText = (i + 1 < bodyParts.length) ? newBody
					+ bodyParts[i + 1] + " " : newBody;

			int width = HintUtils.measureTextWidth(paint, checkText);

			// The last word always flushes the remaining line, so no text is left undrawn.
			if (width >= maxWidth || i == bodyParts.length - 1) {

				int lineWidth = HintUtils.measureTextWidth(paint, newBody);

				int tx = x;
				if (isCentered) {
					tx += (maxWidth - lineWidth) / 2;

				}

				canvas.drawText(newBody, tx, y, paint);
				// The line height is the measured ink height, so lines without descenders or
				// ascenders advance less.
				int height = HintUtils.measureTextHeight(paint, newBody);

				newBody = "";
				
				y += height + (int) (spacing);
				
			}
		}

	}

	
	/**
	 * Returns the standard text size based 
	 * on the large/xlarge/med/small screens.
	 * @param context
	 * @return
	 */
	public static int getBodyTextSize(Context context) {
		
		// Pixel body text size: 12dp on large screens and 11dp everywhere else.
		int textSize = 0;
		
	    switch(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    {
	    case Configuration.SCREENLAYOUT_SIZE_LARGE:

	    	textSize =  (int)ImageUtils.dpToPx(12.0f, context);
	        break;
	    case Configuration.SCREENLAYOUT_SIZE_NORMAL:

	        textSize =  (int)ImageUtils.dpToPx(11.0f, context);
	        break;
	    case Configuration.SCREENLAYOUT_SIZE_SMALL:

	        textSize =  (int)ImageUtils.dpToPx(11.0f, context);
	        break;          
	    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	    	
	        textSize = (int)ImageUtils.dpToPx(11.0f, context);
	        break;
	    default:
	        textSize =  (int)ImageUtils.dpToPx(11.0f, context);
	        break;
	    }
	    
	    return textSize;
	} 

	/**
	 * Measures text height based off of a string and paint.
	 * @param textPaint
	 * @param text
	 * @return
	 */
	private static int measureTextHeight(Paint textPaint, String text){
		
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		
		return bounds.height();
	}
	
	/**
	 * Creates and returns a new paint object for Hints
	 * @param context
	 * @param text
	 * @param setSize
	 * @return
	 */
	public static Paint createTitlePaint(Context context, String text, int setSize) {
		
		// Uses the title font and orange colour; the wrapping code draws the title with it.
		Typeface typeface = FontCache.getTypeface(context, titleFontIndex);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.holo_orange_light));
		paint.setTextSize(setSize);
		paint.setTypeface(typeface);
		
		return paint;
	}
	

}
