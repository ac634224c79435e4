package com.dralelia.adjust.ui;

import android.graphics.Typeface;

import com.dralelia.dialogs.ScaleListener;

/**
 * Receives text styling changes from the text tool, including scale changes.
 */
public interface TextStyleListener extends ScaleListener {

    void setColor(int i);

    void setText(String s);

    void setTypeface(Typeface typeface, int style);
}
