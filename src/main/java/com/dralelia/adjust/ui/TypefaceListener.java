package com.dralelia.adjust.ui;

import android.graphics.Typeface;

/**
 * Receives the new typeface together with the current text colour.
 */
public interface TypefaceListener {
    void onTypefaceChanged(Typeface typeface, int currentTypefaceColor);
}
