/*
 * Renders no image effect; instead it shows a translucent black panel with two centered lines of
 * white text over the preview. onSizeChanged loads both messages, sizes the panel to the view
 * minus a 3dp border on each side and fits the text. drawOverlay builds the panel lazily if needed
 * and draws it inset by the same border. The messages are static, so every instance shares the
 * last strings loaded.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.dralelia.filter.category.Category;
import com.dralelia.image.FontCache;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

public class MoreEffectsFilter extends BaseFilter {

    private static String topMessage;
    private static String bottomMessage;
    private Bitmap overlay;

    public MoreEffectsFilter() {
        super(R.string.add_effects);
        getPaint().setFilterBitmap(true);
        getPaint().setAntiAlias(true);
    }

    /**
     * Reads the static messages, so it works only after onSizeChanged has loaded them; it leaves
     * the tried size set on p and reports whether either line's bounds exceed the limits.
     */
    private boolean overflows(float size, float maxWidth, float maxHeight,
                             Paint p) {
        Rect bounds = new Rect();
        p.setTextSize(size);
        p.getTextBounds(bottomMessage, 0, bottomMessage.length(), bounds);
        if (bounds.width() > maxWidth || bounds.height() > maxHeight)
            return true;
        p.getTextBounds(topMessage, 0, topMessage.length(), bounds);
        if (bounds.width() > maxWidth || bounds.height() > maxHeight)
            return true;

        return false;
    }

    @Override
    public void onSizeChanged(int w, int h, Context ctx) {
        topMessage = ctx.getResources().getString(R.string.more_effects_top_message);
        bottomMessage = ctx.getResources().getString(
                R.string.more_effect_bottom_message);
        float border = ImageUtils.dpToPx(3f, ctx);
        // Shrinks each side by twice the border; if dpToPx gives 6, a 500x300 view yields a
        // 488x288 panel.
        overlay = Bitmap.createBitmap((int) (w - border * 2),
                (int) (h - border * 2), Bitmap.Config.ARGB_8888);
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);
        // Alpha 180 of 255 keeps the preview partly visible behind the panel.
        bgPaint.setAlpha(180);
        Canvas overlayCanvas = new Canvas(overlay);
        overlayCanvas.drawPaint(bgPaint);
        bgPaint.setColor(Color.WHITE);
        bgPaint.setAlpha(255);
        bgPaint.setAntiAlias(true);
        Typeface typeface = FontCache.getTypeface(ctx, 8);
        bgPaint.setTypeface(typeface);
        float padding = ImageUtils.dpToPx(3f, ctx);
        float maxWidth = overlay.getWidth() - padding * 2;
        // Each line may use at most half the panel height less three paddings, so the two lines
        // together stay inside the panel.
        float maxHeight = overlay.getHeight() / 2 - padding * 3;
        float bestSize = 0;
        // Tries sizes 0 up to 999 and stops at the first that overflows; bestSize keeps the last
        // size that fit, so it stays 0 if even size 0 overflows.
        for (int size = 0; size < 1000
                && !overflows(size, maxWidth, maxHeight, bgPaint); size++) {
            bestSize = size;
        }
        bgPaint.setTextSize(bestSize);
        Rect topBounds = new Rect();

        bgPaint.getTextBounds(topMessage, 0, topMessage.length(), topBounds);
        float topMessageHeight = topBounds.height();
        Rect bottomBounds = new Rect();

        bgPaint.getTextBounds(bottomMessage, 0, bottomMessage.length(), bottomBounds);
        float bottomMessageHeight = bottomBounds.height();
        // Splits what is left after both text heights and two paddings equally above and below,
        // centering the two-line block vertically.
        float outerPadding = (overlay.getHeight() - topMessageHeight
                - bottomMessageHeight - padding * 2) / 2;

        // drawText takes a baseline, so the baseline is placed one text height below the top
        // offset; x centers the line by its measured width.
        overlayCanvas.drawText(topMessage,
                overlay.getWidth() / 2 - topBounds.width() / 2, outerPadding
                        + topMessageHeight, bgPaint);
        float topPadding = outerPadding + topMessageHeight + padding;
        overlayCanvas.drawText(bottomMessage,
                overlay.getWidth() / 2 - bottomBounds.width() / 2, topPadding
                        + bottomBounds.height(), bgPaint);

    }

    @Override
    public void drawFilter(Canvas canvas, Bitmap srcBitmap, Bitmap dstBitmap) {

    }

    @Override
    public void drawOverlay(Canvas canvas,
                            Context ctx,
                            int parentWidth, int parentHeight) {


        // Builds the panel on the first draw if no size change has arrived yet.
        if (overlay == null)
            onSizeChanged(parentWidth, parentHeight, ctx);
        float top = ImageUtils.dpToPx(3, ctx);
        // Offsetting by the same 3dp used for the border leaves equal margins around the panel.
        canvas.drawBitmap(overlay, top, top, getPaint());

    }

    @Override
    public boolean isVisible() {
        return false;

    }

    @Override
    public BaseFilter[] createVariants(int parentWidth, int parentHeight) {
        return new BaseFilter[]{new MoreEffectsFilter()};
    }

    @Override
    public boolean needsRedraw() {
        return true;
    }

    @Override
    public Category[] getCategories() {
        return new Category[]{Category.all, Category.artistic, Category.correction,
                Category.funny, Category.misc};
    }

    @Override
    public BaseFilter copy() {
        return new MoreEffectsFilter();
    }
}
