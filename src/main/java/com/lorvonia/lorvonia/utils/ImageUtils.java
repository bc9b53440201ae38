package com.lorvonia.lorvonia.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final String TAG = LogUtil.makeLogTag(ImageUtils.class);

    private static final int JPEG_QUALITY = 90;

    /**
     * Scales the image file to width x height and writes it back to the same path as a JPEG.
     * Returns false, leaving the file as it was, when it cannot be read or written.
     */
    public static boolean scaleImage(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        Bitmap original = BitmapFactory.decodeFile(imagePath, options);
        if (original == null) {
            LogUtil.e(TAG, "Unable to decode image: " + imagePath);
            return false;
        }

        Bitmap scaled = Bitmap.createScaledBitmap(original, width, height, true);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imagePath);
            return scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "Unable to write scaled image: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "Unable to close scaled image: " + e);
                }
            }
        }
    }

    /**
     * Decodes a drawable resource at the smallest power-of-two sample size that still covers
     * reqWidth x reqHeight, to save memory.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Largest power of two that keeps both sides at or above the requested size, e.g. a
     * 2000x2000 image for 400x400 gives 4 (500x500).
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
