/*
 * Declares the native image routines the filters call, every one static and backed by the
 * native_filters library loaded when the class is first initialized. Most take the pixels as a
 * plain Object, and the filters in this document pass Bitmaps there, working on the destination in
 * place.
 */
package com.dralelia.filter;

import android.graphics.Bitmap;

public class NativeFilters {

    static {
        // If the library is missing, System.loadLibrary throws UnsatisfiedLinkError during class
        // initialization and no method here can be called.
        System.loadLibrary("native_filters");
    }

    /**
     * Typed with Bitmap rather than Object, and takes a separate source and destination.
     */
    public native static void fxFilter(Bitmap src, Bitmap dst);

    public native static void vignette(Bitmap dst,float scale);

    /**
     * Typed as Object, so the compiler accepts any reference here.
     */
    public native static void blackAndWhite(Object pixels, int mode);

    public native static void colorCurves(Object pixels, int[] r, int[] g,
                                          int[] b, int[] a);

    public native static void exposure(Object pixels, int range);

    public native static void colorAdjust(Object pixels, int brightness,
                                          int contrast, int saturation);

    public native static void pixelMosaic(Object pixels, int blockSize);

    /**
     * GlowFilter calls this with a radius of 25 on a mutable ARGB_8888 copy.
     */
    public native static void stackBlur(Object pixels, float radius);


    public native static void barcelona(Object pixels);

    public native static void boardwalk(Object pixels);

    public native static void baskerville(Object pixels);

    public native static void meanRemoval(Object pixels);

    public native static void randomJitter(Object pixels, int intensity);

    public native static void sobel(Object pixels);

    public native static void duotone(Object pixels, int color1, int color2,
                                      int mode);

    public native static void spherizeFilter(Object pixels, int centerX,
                                             int centerY, int type, int quality);

    public native static void colorTemperature(Object pixels, int blue);

    public native static void invert(Object pixels);

    /**
     * The argument order is maximum then minimum; HistogramStretchFilter passes them that way.
     */
    public native static void histogramStretch(Object pixels, int maxVal,
                                               int minVal);

    public native static void sepia(Object pixels);

    public native static void vintage(Object pixels);

    public native static void crossprocess(Object pixels);

    public native static void saturation(Object pixels, float saturation);

    public native static void hdr(Object pixels);

    public native static void vibrance(Object pixels, float level);

    public native static void retro(Object pixels);

    public native static void oilPainting(Object pixels);

    public native static void cruz(Object pixels);

    public native static void nashVille(Object pixels);

    public native static void sahara(Object pixels);

    public native static void ansel(Object pixels);

    public native static void xpro(Object pixels);

    public native static void lucky(Object pixels);

    public native static void cyano(Object pixels);

    /**
     * GeorgiaFilter calls this on the destination right after its radial gradient draw.
     */
    public native static void georgia(Object pixels);

    /**
     * GlowFilter passes dstBitmap as dst and srcBitmap as src, with a factor of 0 to 100.
     */
    public native static void addBitmaps(Object dst, Object src, int factor);
}
