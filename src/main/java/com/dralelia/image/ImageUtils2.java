/*
 * Static helpers for getting images in and out of the app: decoding files at a reduced sample
 * size, loading bundled assets, writing bitmaps under appDir on external storage, downloading into
 * its cache subfolder and setting the wallpaper. Sized decoding runs a bounds-only pass, picks a
 * power-of-two sample size from calculateInSampleSize and then decodes for real. Gallery saves sit
 * directly in appDir while downloads go to appDir/cache, which lets clearCache drop subfolders
 * without touching saved images.
 */
package com.dralelia.image;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;

import com.smoothie.lite.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtils2 {

    private final static String TAG = ImageUtils2.class.getName();

    public final static String appDir = Environment.getExternalStorageDirectory()
            + "/Smoothie";
    public static boolean lowMemory = false;
    public static boolean debug = false;
    public static boolean otherStore = false;

    /**
     * Returns the largest power of two that keeps both sides above the request. For example a
     * 4000x3000 image with a 1000x1000 request gives 2 and decodes at 2000x1500, an 8000x6000 one
     * gives 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        int height = options.outHeight, width = options.outWidth;

        // When either half side is not above the request, the image is decoded at full size, e.g.
        // 1500x1500 with a 1000x1000 request gives 1; a failed bounds decode leaves sizes of -1
        // and, for non-negative requests, also gives 1.
        if (height / 2 > reqHeight && width / 2 > reqWidth) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;

            // Doubling stops as soon as one half side divided by the factor drops to the request
            // or below.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap loadAsset(final Context context, final String assetName) {
        final AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream in = assetManager.open(assetName);
            // decodeStream returns null for data it cannot decode, and an IOException from open
            // leaves bitmap null.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
        }

        return bitmap;

    }

    public static Bitmap decodeFile(String imagePath, int inSampleSize) {

        BitmapFactory.Options optFactory = new BitmapFactory.Options();
        optFactory.inSampleSize = inSampleSize;
        optFactory.inPurgeable = true;
        optFactory.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(imagePath, optFactory);
    }

    public static Bitmap decodeScaled(String imagePath, Pair imageSize,
                                      Bitmap.Config inPreferredConfig) {

        BitmapFactory.Options optFactory = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels; the flag
        // must be cleared before the second decode or no bitmap comes back.
        optFactory.inJustDecodeBounds = true;
        optFactory.inPreferredConfig = inPreferredConfig;
        BitmapFactory.decodeFile(imagePath, optFactory);
        optFactory.inJustDecodeBounds = false;
        optFactory.inPurgeable = true;
        // imageSize is a raw Pair whose first and second must be Integer width and height, as
        // getImageSize returns; anything else fails the cast.
        optFactory.inSampleSize = calculateInSampleSize(optFactory,
                ((Integer) imageSize.first).intValue(),
                ((Integer) imageSize.second).intValue());

        return BitmapFactory.decodeFile(imagePath, optFactory);
    }

    public static Pair getImageSize(String imagePath) {

        BitmapFactory.Options optFactory = new BitmapFactory.Options();
        optFactory.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, optFactory);

        // The ints are autoboxed to Integers, so the result fits decodeScaled; an unreadable file
        // gives -1 for both.
        return new Pair(optFactory.outWidth, optFactory.outHeight);
    }

    public static String saveToGallery(Bitmap bitmapImage, Context context,
                                       ImageFormat format) throws IOException {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String extension = null;
        if (format == ImageFormat.jpeg) {
            extension = ".jpg";
            // Quality 100 is the highest JPEG setting; PNG is lossless and ignores it.
            bitmapImage.compress(CompressFormat.JPEG, 100, stream);
        } else {
            extension = ".png";
            bitmapImage.compress(CompressFormat.PNG, 100, stream);
        }
        String fileName = context.getResources().getString(R.string.app_name) + "-"
                + System.currentTimeMillis();

        AppLog.error(TAG, "Zapisuje na karcie sd folder:" + appDir +
                File.separator + fileName + ".png");

        File sdDir = new File(appDir);

        if (!sdDir.isDirectory()) {
            sdDir.mkdirs();
        }
        File newFile = new File(appDir + File.separator + fileName + extension);
        newFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(newFile);
        fos.write(stream.toByteArray());
        fos.flush();
        fos.close();

        // Asks the media scanner to index the new file so it shows up in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + newFile.getAbsolutePath())));
        return newFile.getAbsolutePath();
    }

    public static String saveToFile(Bitmap bitmapImage, ImageFormat format,
                                    String fileName) throws IOException {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // Encodes as JPEG at quality 100 into memory before anything touches the disk.
        bitmapImage.compress(CompressFormat.JPEG, 100, stream);
        File newFile = new File(fileName);
        File parentDir = newFile.getParentFile();
        // Creates the target's missing parent folders, such as the cache folder on the first
        // download.
        parentDir.mkdirs();
        newFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(newFile);
        fos.write(stream.toByteArray());
        fos.flush();
        fos.close();

        return newFile.getAbsolutePath();
    }

    public static String downloadToCache(URL url) {
        try {
            InputStream in = url.openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                // A decoded image is stored under appDir/cache, named by the current milliseconds
                // with a .cache suffix, and its path is returned.
                return saveToFile(bitmap, ImageFormat.jpeg, appDir + File.separator
                        + "cache" + File.separator + System.currentTimeMillis()
                        + ".cache");
            } else
                throw new Exception();
        } catch (Throwable th) {
            // Every failure, including the plain Exception for undecodable data, leaves through
            // sneakyThrow unchanged, so callers can receive a checked exception such as
            // IOException without a throws clause.
            throw sneakyThrow(th);
        }
    }

    public static void clearCache() {
        File root = new File(appDir);
        File[] children = root.listFiles();
        if (children == null) {
            return;
        }
        // Only subfolders such as cache are removed; plain files directly in appDir, where
        // saveToGallery writes, are kept.
        for (File child : children) {
            if (child.isDirectory()) {
                deleteRecursive(child);
            }

        }
    }

    /*
     * @param fileOrDirectory a <code>File</code> representing a file or directory
     */
    public static void deleteRecursive(File fileOrDirectory) {

        // Depth first: a folder is emptied before its own delete, since File.delete does not
        // remove a non-empty folder.
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                } else {
                    child.delete();
                }
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * imagePath is an absolute file path. Errors are printed and the wallpaper stays as it
     * was.
     */
    public static void setWallpaper(String imagePath, Context context) {
        WallpaperManager myWallpaperManager = WallpaperManager
                .getInstance(context);
        try {
            InputStream in = new URL("file://" + imagePath).openStream();
            // setStream reads the whole stream as the new system wallpaper image.
            myWallpaperManager.setStream(in);
            in.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Rethrows the given throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked at runtime, and T is inferred as
        // RuntimeException at the call site, so no throws clause is required; the RuntimeException
        // return type lets callers write throw sneakyThrow(th) so the compiler sees that path end.
        throw (T) thrown;
    }
}
