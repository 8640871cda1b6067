package com.hyphenate.im.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An avatar image clipped to a shape: 0 none, 1 a circle, 2 a square with rounded corners.
 */
public class EaseImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private int shapeType;

    public EaseImageView(Context context) {
        super(context);
    }

    public EaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == 0 || getWidth() == 0) {
            super.onDraw(canvas);
            return;
        }
        clip.reset();
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        float radius = shapeType == 1 ? Math.min(getWidth(), getHeight()) / 2f : 6 * getResources().getDisplayMetrics().density;
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
