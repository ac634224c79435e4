/*
 * Receives the text tool's colour, text and typeface changes, plus scale changes through
 * ScaleListener.
 */
package com.dralelia.adjust.ui;

import android.graphics.Typeface;

import com.dralelia.dialogs.ScaleListener;

public interface TextStyleListener extends ScaleListener {

    void setColor(int color);

    void setText(String text);

    void setTypeface(Typeface typeface, int fontIndex);
}
