/*
 * Draws meme-style captions in white text with a 7 px black outline, one line at the top and one
 * at the bottom. Both strings come from a MemeTextPanel param. drawFilterWithContext fits the text
 * size so the longer caption fits the width inside the side margins, then uses that size for both
 * lines. drawFilterRs instead draws the fixed word "MEME" centred, at a size fitted the same way.
 * copy clones the panel and registers it as the copy's only param.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.renderscript.RenderScript;

import com.dralelia.adjust.ui.MemeTextPanel;
import com.dralelia.filter.category.Category;
import com.dralelia.image.FontCache;
import com.dralelia.image.ImageUtils;
import com.smoothie.lite.R;

public class MemeFilter extends BaseFilter {

    /**
     * Starts with placeholder top and bottom captions until the user edits them.
     */
    private MemeTextPanel messages = new MemeTextPanel("TOP MESSAGE","BOTTOM MESSAGE");

    public MemeFilter() {
        super(R.string.meme_filter);
        addParam(messages);
    }

    /**
     * Lowers the size one unit at a time from the starting size until the measured width fits
     * within imageWidth minus the margin on each side. The paint is left set to the returned size.
     * For example, with a width of 1000 and a margin of 30, the text must measure 940 px or less.
     */
    private float fitTextSize(Paint p, String text, int imageWidth, float textSize, int margin) {
        Rect bounds = new Rect();
        p.setTextSize(textSize);
        p.getTextBounds(text, 0, text.length(), bounds);
        while (bounds.width() > imageWidth - margin * 2) {
             textSize--;
            bounds = new Rect();
            p.setTextSize(textSize);
            p.getTextBounds(text, 0, text.length(), bounds);
        }
        
        return textSize;
    }


    @Override
    public void drawFilterWithContext(Canvas canvas, Bitmap src, Bitmap dest, Context context) {
        
        String textBottom = messages.getBottomText();
        String textTop = messages.getTopText();
         
        // Picks the caption with more characters as the one to fit; the other line then reuses the
        // same size.
        String textRepresentative = textBottom.length() > textTop.length() ? textBottom : textTop;
        
        // Margins start at 10 dp and 30 dp; for a 400 px wide image the cap below limits both to
        // 20 px.
        int textMargin = (int) ImageUtils.dpToPx(10, context);
        int sideMargin = (int) ImageUtils.dpToPx(30, context);
        //Don't get a margin more than a 20th of the image width.
        textMargin = Math.min(textMargin, src.getWidth() / 20);
        sideMargin = Math.min(sideMargin, src.getWidth() / 20);

        Typeface bold = FontCache.getTypeface(context, 11);



        Paint textFill = new Paint();
        textFill.setColor(Color.WHITE);
        textFill.setAntiAlias(true);
        textFill.setTypeface(bold);

        int imageWidth = src.getWidth();
        int imageHeight = src.getHeight();
        // The starting size is a fifth of the image height, using integer division: a 1000 px tall
        // image starts fitting at 200.
        float textSize = fitTextSize(textFill, textRepresentative, imageWidth, imageHeight / 5, sideMargin);

        textFill.setTextSize(textSize);


        Paint textOutline = new Paint();
        textOutline.setStyle(Paint.Style.STROKE);
        // A STROKE paint at the same size and typeface is drawn before the fill, so the white fill
        // sits on top and a black rim remains around each glyph.
        textOutline.setStrokeWidth(7);
        textOutline.setColor(Color.BLACK);
        textOutline.setTypeface(bold);
        textOutline.setAntiAlias(true);

        textOutline.setTextSize(textSize);


        Rect bounds = new Rect();
        textFill.getTextBounds(textTop, 0, textTop.length(), bounds);
        // Centres the top line horizontally and puts its baseline textMargin plus the measured
        // text height below the top edge, so the glyphs begin about textMargin down.
        int x = (imageWidth - bounds.width()) / 2;
        int y = textMargin + bounds.height();

        canvas.drawText(textTop, x, y, textOutline);

        canvas.drawText(textTop, x, y, textFill);

        Rect bottomBounds = new Rect();
        textFill.getTextBounds(textBottom, 0, textBottom.length(), bottomBounds);
        // The bottom baseline sits an eighteenth of the image height above the bottom edge; for a
        // 900 px tall image that is y = 850.
        int textOffset =
                imageHeight / 18;

        x = (imageWidth - bottomBounds.width()) / 2;
        y = -textOffset + imageHeight;

        canvas.drawText(textBottom, x, y, textOutline);

        canvas.drawText(textBottom, x, y, textFill);

    }

    @Override
    public void drawFilterRs(Canvas canvas, Bitmap src, Bitmap dest, Context context, RenderScript mRS) {
        // Uses a smaller 5 dp margin, and the starting size below is a quarter of the height
        // rather than a fifth.
        int textMargin = (int) ImageUtils.dpToPx(5, context);



        Typeface bold = FontCache.getTypeface(context, 11);



        Paint textFill = new Paint();
        textFill.setColor(Color.WHITE);
        textFill.setAntiAlias(true);
        textFill.setTypeface(bold);

        int imageWidth = src.getWidth();
        int imageHeight = src.getHeight();
        float textSize = fitTextSize(textFill, "MEME", imageWidth, imageHeight / 4, textMargin);

        textFill.setTextSize(textSize);


        Paint textOutline = new Paint();
        textOutline.setStyle(Paint.Style.STROKE);
        textOutline.setStrokeWidth(7);
        textOutline.setColor(Color.BLACK);
        textOutline.setTypeface(bold);
        textOutline.setAntiAlias(true);

        textOutline.setTextSize(textSize);


        Rect bounds = new Rect();
        textFill.getTextBounds("MEME", 0, "MEME".length(), bounds);
        int x = (imageWidth - bounds.width()) / 2;
        // Puts the baseline at half the height plus half the text height, which centres the word
        // vertically.
        int y =  imageHeight/2 + bounds.height()/2;

        canvas.drawText("MEME", x, y, textOutline);

        canvas.drawText("MEME", x, y, textFill);



    }

    @Override
    public BaseFilter[] createVariants(int width, int height) {
         return new BaseFilter[]{ new  MemeFilter() } ;
    }

    @Override
    public Category[] getCategories() {
        return new Category[] { Category.all, Category.misc };
    }

    @Override
    public BaseFilter copy() {
        MemeFilter  copy = new MemeFilter();
        copy.messages = (MemeTextPanel) messages.copy();
        copy.setParams(copy.messages);
        return copy;
    }

 
}
