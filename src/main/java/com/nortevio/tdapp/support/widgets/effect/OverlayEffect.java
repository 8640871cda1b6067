package com.nortevio.tdapp.support.widgets.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A blurred copy of a view group laid over it: the group is drawn into a bitmap made smaller by
 * the scale, blurred by a box blur of the level's radius (three passes), and shown in an image
 * view added as the group's last child; delete removes it again.
 * <pre>OverlayEffect.with(context).prepare().level(20).scale(2).applyTo(group);</pre>
 */
public class OverlayEffect {
    private static final String TAG = "overlay_effect";

    private final Context context;
    private int level = 10;
    private int scale = 1;

    private OverlayEffect(Context context) {
        this.context = context;
    }

    public static OverlayEffect with(Context context) {
        return new OverlayEffect(context);
    }

    /** Starts from the default radius and scale. */
    public OverlayEffect prepare() {
        level = 10;
        scale = 1;
        return this;
    }

    /** The blur radius in pixels of the reduced copy. */
    public OverlayEffect level(int level) {
        this.level = Math.max(1, level);
        return this;
    }

    /** How many times smaller the copy is drawn before it is blurred. */
    public OverlayEffect scale(int scale) {
        this.scale = Math.max(1, scale);
        return this;
    }

    public void applyTo(ViewGroup group) {
        delete(group);
        int width = group.getWidth() / scale;
        int height = group.getHeight() / scale;
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / scale, 1f / scale);
        group.draw(canvas);
        blur(bitmap, Math.min(level, Math.max(1, Math.min(width, height) / 2)));
        ImageView overlay = new ImageView(context);
        overlay.setTag(TAG);
        overlay.setScaleType(ImageView.ScaleType.FIT_XY);
        overlay.setImageBitmap(bitmap);
        group.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void delete(ViewGroup group) {
        View overlay = group.findViewWithTag(TAG);
        if (overlay != null) {
            group.removeView(overlay);
        }
    }

    private static void blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** One pass along rows (horizontal) or columns: each channel the mean of its window. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int pixel = in[horizontal ? line * width + k : k * width + line];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                out[horizontal ? line * width + i : i * width + line] =
                        (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
