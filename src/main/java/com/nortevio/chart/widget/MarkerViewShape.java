/*
 * Paints a marker background as a filled rectangle with a stroked outline, bounded by a given
 * child view's position instead of the shape's own size.
 */
package com.nortevio.chart.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.Shape;
import android.view.View;

public class MarkerViewShape extends Shape {
    private View contentView;
    private int backgroundColor;
    private int borderColor;
    private float borderWidth;

    public MarkerViewShape(View contentView, int backgroundColor, int borderColor, float borderWidth) {
        this.contentView = contentView;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Bounds are read on every draw from the child's left, top, right and bottom in its
        // parent's coordinates, so they follow later layout passes.
        final float left = contentView.getLeft();
        final float top = contentView.getTop();
        final float right = contentView.getRight();
        final float bottom = contentView.getBottom();

        // The same Paint serves both passes, so colour and style are set again each time; the fill
        // comes first so the border is drawn over it.
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);

        Path borderPath = new Path();
        borderPath.moveTo(left, top);
        borderPath.lineTo(right, top);
        borderPath.lineTo(right, bottom);
        borderPath.lineTo(left, bottom);
        borderPath.close();
        // A stroke is centred on the path, so half the border width falls outside the content
        // bounds: a 3 px width puts 1.5 px on each side.
        canvas.drawPath(borderPath, paint);

    }
}
