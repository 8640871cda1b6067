/* Stand-in for ExoPlayer 2.x (not served): a frame that takes the video's aspect ratio. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike ExoPlayer's, this stub has no tolerance for ratios that nearly match, so even a slight
 * mismatch resizes the frame.
 */
public final class AspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;

    private float aspectRatio;
    private int resizeMode = RESIZE_MODE_FIT;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to FrameLayout, so a resize mode set in XML is ignored here, unlike
     * in ExoPlayer.
     */
    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float widthHeightRatio) {
        if (aspectRatio != widthHeightRatio) {
            aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    /** Fits the ratio inside the space given (fixed width or height keep that side); fill takes it all. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio <= 0 || width == 0 || height == 0 || resizeMode == RESIZE_MODE_FILL) {
            return;
        }
        float viewRatio = (float) width / height;
        boolean keepWidth = resizeMode == RESIZE_MODE_FIXED_WIDTH
                || (resizeMode == RESIZE_MODE_FIT && aspectRatio > viewRatio)
                || (resizeMode == RESIZE_MODE_ZOOM && aspectRatio < viewRatio);
        if (resizeMode == RESIZE_MODE_FIXED_HEIGHT) {
            keepWidth = false;
        }
        if (keepWidth) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
