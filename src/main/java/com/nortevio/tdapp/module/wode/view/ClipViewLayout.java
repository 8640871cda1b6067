package com.nortevio.tdapp.module.wode.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image loading for the avatar clip: a picture decoded no larger than it needs to be.
 */
public class ClipViewLayout {

    /**
     * Decodes the file at {@code path}, halving its size while it stays at least
     * {@code reqWidth} x {@code reqHeight}; null where the file can't be decoded.
     */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
