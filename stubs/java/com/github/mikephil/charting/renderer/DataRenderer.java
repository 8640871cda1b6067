package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): draws a chart's data. The fork draws
 * highlights with its HighlightRender (crosshair lines and boxed labels).
 */
public abstract class DataRenderer extends Renderer {

    protected ChartAnimator mAnimator;
    protected Paint mRenderPaint;
    protected Paint mValuePaint;
    protected HighlightRender mHighLightRender;

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
        mAnimator = animator;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mHighLightRender = new HighlightRender();
    }

    /** Prepares for the chart's current data; called whenever the data changed. */
    public abstract void initBuffers();

    public abstract void drawData(Canvas c);

    public abstract void drawValues(Canvas c);

    public abstract void drawExtras(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    /** A crosshair in the highlight colour through the point (x index, value) of the transformer's axis. */
    protected void drawCrosshair(Canvas c, Transformer transformer, int color, float xIndex, float value) {
        float[] pt = {xIndex, value};
        transformer.pointValuesToPixel(pt);
        mHighLightRender.setLineColor(color);
        mHighLightRender.drawLines(c, new float[]{
                pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(),
                mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1]});
    }

    /** Called when the chart leaves its window. */
    public abstract void release();

    /** The distance in pixels between two neighbouring x indices. */
    public abstract float xDistanceBetweenData();

    /** Whether the finger of the highlight is over this chart's content (give or take the slop). */
    protected boolean isDrawHighlightHorizontalLine(Highlight high) {
        float y = high.getScreenY() - high.getTop();
        return y >= mViewPortHandler.contentTop() - Highlight.HIGHTLIGHT_SLOP
                && y <= mViewPortHandler.contentBottom() + Highlight.HIGHTLIGHT_SLOP;
    }

    /** The distance in pixels between two neighbouring x indices of the transformer. */
    protected static float xDistance(Transformer trans) {
        float[] pts = {0f, 0f, 1f, 0f};
        trans.pointValuesToPixel(pts);
        return Math.abs(pts[2] - pts[0]);
    }

    /** 3.x: draws a value's text at (x, y) in the given colour. */
    protected void drawValue(Canvas c, ValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, mViewPortHandler), x, y, mValuePaint);
    }

    protected void applyValueTextStyle(IDataSet<?> set) {
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(set.getValueTextSize());
    }
}
