package com.dralelia.adjust.ui;

import android.graphics.Typeface;

/**
 * Receives the new typeface together with its index in the font list.
 */
public interface TypefaceListener {
    void onTypefaceChanged(Typeface typeface, int fontIndex);
}
