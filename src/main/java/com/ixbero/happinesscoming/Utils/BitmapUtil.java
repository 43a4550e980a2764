package com.ixbero.happinesscoming.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes photos down-sampled, so a camera picture does not fill the memory.
 */
public class BitmapUtil {

    /** Size used when the caller passes 0 for the width or height. */
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;

    /**
     * Decodes the image file at path, shrunk by a power of two until it is no larger than
     * width x height (0 means the default 720 x 1280).
     */
    public static Bitmap compressBitmap(String path, int width, int height) {
        int reqWidth = width > 0 ? width : DEFAULT_WIDTH;
        int reqHeight = height > 0 ? height : DEFAULT_HEIGHT;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth || options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
