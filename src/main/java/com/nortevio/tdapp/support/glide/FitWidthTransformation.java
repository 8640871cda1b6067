/*
 * Glide bitmap transformation that scales an image to the requested width, keeps its aspect ratio
 * and ignores the requested height. All instances compare equal and share one cache id, so Glide
 * treats them as the same transformation.
 */
package com.nortevio.tdapp.support.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class FitWidthTransformation extends BitmapTransformation {

    private static final int VERSION = 1;
    /**
     * Raising VERSION changes this id and with it the disk cache key, so bitmaps cached under the
     * old id are not reused.
     */
    private static final String ID = "com.nortevio.tdapp.support.glide.FitWidthTransformation." + VERSION;
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    public FitWidthTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A null input, a width of zero or less, or an empty source returns the input unchanged.
        if (toTransform == null || outWidth <= 0
                || toTransform.getWidth() == 0
                || toTransform.getHeight() == 0) {
            return toTransform;
        }
        float scale = (float) outWidth / (float) toTransform.getWidth();
        if (scale == 0) {
            return toTransform;
        }
        // Height follows the width ratio: a 200x100 source with outWidth 400 gives scale 2.0 and a
        // 400x200 result; any fraction is truncated.
        int postHeight = (int) (scale * toTransform.getHeight());
        // Reuses a pooled ARGB_8888 bitmap of exactly this size when one is available, otherwise
        // allocates one.
        Bitmap toReuse = pool.get(outWidth, postHeight, Bitmap.Config.ARGB_8888);
        if (toReuse == null) {
            toReuse = Bitmap.createBitmap(outWidth, postHeight, Bitmap.Config.ARGB_8888);
        }

        Rect srcRect = new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight());
        Rect targetRect = new Rect(0, 0, outWidth, postHeight);
        Canvas toCanvas = new Canvas(toReuse);
        Paint paint = new Paint();

        toCanvas.drawBitmap(toTransform, srcRect, targetRect, paint);

        return toReuse;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitWidthTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
