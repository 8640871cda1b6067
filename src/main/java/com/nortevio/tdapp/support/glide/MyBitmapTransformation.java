/*
 * Glide bitmap transformation that scales an image uniformly so it fits inside the requested width
 * and height, and outputs an RGB_565 bitmap, which has no alpha channel. All instances compare
 * equal and share one versioned id, which is used for hashing and for the disk cache key.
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

public class MyBitmapTransformation extends BitmapTransformation {
    private static final int VERSION = 2;
    /**
     * Bumping VERSION changes this id and so the disk cache key, which keeps results from
     * different versions apart.
     */
    private static final String ID = "com.nortevio.tdapp.support.glide.MyBitmapTransformation." + VERSION;
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    public MyBitmapTransformation(Context context) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null || outWidth <= 0
                || toTransform.getWidth() == 0
                || toTransform.getHeight() == 0) {
            return toTransform;
        }

        // The smaller axis ratio wins so neither side overflows: a 300x600 source with outWidth
        // 150 and outHeight 400 gives scaleX 0.5 and scaleY about 0.67, so scale is 0.5.
        float scaleX = (float) outWidth / (float) toTransform.getWidth();
        float scaleY = (float) outHeight / (float) toTransform.getHeight();
        float scale = Math.min(scaleX, scaleY);
        if(scale == 0) {
            return toTransform;
        }

        // Both width and height follow scale, so that example
        // yields 150x300.
        int postWidth = Math.max(1, (int) (scale * toTransform.getWidth()));
        int postHeight = (int) (scale * toTransform.getHeight());
        // Reuses a pooled RGB_565 bitmap of exactly this size when available, otherwise allocates
        // one; transparent areas of the source lose their alpha.
        Bitmap toReuse = pool.get(postWidth, postHeight, Bitmap.Config.RGB_565);
        if (toReuse == null) {
            toReuse = Bitmap.createBitmap(postWidth, postHeight, Bitmap.Config.RGB_565);
        }

        Rect srcRect = new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight());
        Rect targetRect = new Rect(0, 0, postWidth, postHeight);
        Canvas toCanvas = new Canvas(toReuse);
        Paint paint = new Paint();

        toCanvas.drawBitmap(toTransform, srcRect, targetRect, paint);

        return toReuse;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MyBitmapTransformation;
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
