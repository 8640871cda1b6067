package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.BarLineScatterCandleDataProvider;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): a chart with an x axis, a left and a
 * right y axis, each y axis with its transformer, grid, limit lines and touch handling.
 * <p>
 * The x range runs over the x values; the y range of each axis over its data (the fork asks
 * getYMinOfLeftAxis/getYMaxOfLeftAxis for the left one), widened by the axis's spaces.
 * In the fork's full-screen mode (the default) the x values fill the content width; out of it the
 * transformers keep the number of x units they last had (or were given with setNumber), so the
 * width of a bar stays while the data changes; resetScaleX lets the next data fill the width again.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends BarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleDataProvider {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected XAxis mXAxis;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;
    protected ChartHighlighter<?> mHighlighter;
    protected Paint mGridBackgroundPaint;
    protected int mMaxVisibleCount;
    protected boolean mDrawGridBackground;
    protected boolean mPinchZoomEnabled;
    protected boolean mDoubleTapToZoomEnabled;
    protected boolean mDragEnabled;
    protected boolean mScaleXEnabled;
    protected boolean mScaleYEnabled;
    protected boolean mHighlightPerDragEnabled;
    protected boolean mFullScreen;
    private boolean mCustomViewPortEnabled;
    private boolean mCustomScale;
    private boolean mAutoPerformHighlight = true;
    private float[] mCustomOffsets;
    private BarLineChartTouchListener mTouchListener;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mXAxis = new XAxis();
        mLeftAxisTransformer = new Transformer(mViewPortHandler, mAxisLeft, mXAxis);
        mRightAxisTransformer = new Transformer(mViewPortHandler, mAxisRight, mXAxis);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mHighlighter = new ChartHighlighter<>(this);
        mTouchListener = new BarLineChartTouchListener(this);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(0xFFF0F0F0);
        mMaxVisibleCount = 100;
        mDoubleTapToZoomEnabled = true;
        mDragEnabled = true;
        mScaleXEnabled = true;
        mScaleYEnabled = true;
        mHighlightPerDragEnabled = true;
        mFullScreen = true;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        if (mRenderer != null) {
            mRenderer.initBuffers();
        }
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        mXAxisRenderer.computeAxis(mData.getXValMaximumLength(), mData.getXVals());
        calculateOffsets();
    }

    @Override
    protected void calcMinMax() {
        mXChartMin = 0f;
        mXChartMax = mData.getXValCount() - 1;
        mDeltaX = Math.abs(mXChartMax - mXChartMin);
        computeAxisRange(mAxisLeft, getYMinOfLeftAxis(), getYMaxOfLeftAxis());
        computeAxisRange(mAxisRight, mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    /** The lowest value the left axis must show; the data's by default. */
    protected float getYMinOfLeftAxis() {
        return mData.getYMin(YAxis.AxisDependency.LEFT);
    }

    /** The highest value the left axis must show; the data's by default. */
    protected float getYMaxOfLeftAxis() {
        return mData.getYMax(YAxis.AxisDependency.LEFT);
    }

    /** The highest limit line of the left axis, or -Float.MAX_VALUE without one. */
    protected float getLeftAxisLimitLineMax() {
        float max = -Float.MAX_VALUE;
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            max = Math.max(max, line.getLimit());
        }
        return max;
    }

    /** The lowest limit line of the left axis, or Float.MAX_VALUE without one. */
    protected float getLeftAxisLimitLineMin() {
        float min = Float.MAX_VALUE;
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            min = Math.min(min, line.getLimit());
        }
        return min;
    }

    /** The axis range from min to max with the axis's spaces, and 0 included when asked. */
    private static void computeAxisRange(YAxis axis, float min, float max) {
        if (axis.isAxisMinCustom() || axis.isAxisMaxCustom()) {
            axis.calculate(min, max);
            return;
        }
        if (axis.isStartAtZeroEnabled()) {
            min = Math.min(min, 0f);
            max = Math.max(max, 0f);
        }
        float range = max - min;
        if (range == 0f) {
            float pad = max == 0f ? 1f : Math.abs(max) * 0.01f;
            max += pad;
            min -= pad;
            range = max - min;
        }
        axis.mAxisMaximum = max + range / 100f * axis.getSpaceTop();
        axis.mAxisMinimum = min - range / 100f * axis.getSpaceBottom();
        if (axis.isStartAtZeroEnabled()) {
            if (min >= 0f) {
                axis.mAxisMinimum = 0f;
            }
            if (max <= 0f) {
                axis.mAxisMaximum = 0f;
            }
        }
        axis.mAxisRange = Math.abs(axis.mAxisMaximum - axis.mAxisMinimum);
    }

    /** Room for the y labels outside the content and the x labels; the custom offsets if set. */
    @Override
    protected void calculateOffsets() {
        if (mCustomViewPortEnabled) {
            mViewPortHandler.restrainViewPort(mCustomOffsets[0], mCustomOffsets[1], mCustomOffsets[2], mCustomOffsets[3]);
        } else {
            float left = 0f;
            float top = 0f;
            float right = 0f;
            float bottom = 0f;
            if (mAxisLeft.needsOffset()) {
                left += mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.getPaintAxisLabels());
            }
            if (mAxisRight.needsOffset()) {
                right += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
            }
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
                float height = mXAxis.mLabelHeight + mXAxis.getYOffset() * 2f;
                XAxis.XAxisPosition position = mXAxis.getPosition();
                if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTH_SIDED) {
                    bottom += height;
                }
                if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED) {
                    top += height;
                }
            }
            float min = Utils.convertDpToPixel(10f);
            mViewPortHandler.restrainViewPort(Math.max(min, left), Math.max(min, top), Math.max(min, right), Math.max(min, bottom));
        }
        prepareOffsetMatrix();
        prepareValuePxMatrix();
    }

    /** Fixed offsets of the content from the chart's edges, in pixels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mCustomOffsets = new float[]{left, top, right, bottom};
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        prepareOffsetMatrix();
        prepareValuePxMatrix();
    }

    protected void prepareOffsetMatrix() {
        mLeftAxisTransformer.prepareMatrixOffset();
        mRightAxisTransformer.prepareMatrixOffset();
    }

    protected void prepareValuePxMatrix() {
        fitXUnits(mLeftAxisTransformer);
        fitXUnits(mRightAxisTransformer);
        mLeftAxisTransformer.prepareMatrixValuePx(mXChartMin, mDeltaX, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXChartMin, mDeltaX, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    /** In full screen the x values fill the width; else the transformer's number of x units stays once it has one. */
    private void fitXUnits(Transformer trans) {
        if (trans.getPerScreenNumber() > 0) {
            trans.setNumber(trans.getPerScreenNumber());
        } else if (mData != null && (mFullScreen || trans.getNumber() <= 0)) {
            trans.setNumber(Math.max(1, Math.round(mDeltaX)));
        }
    }

    /** The fork's full-screen mode: the x values fill the content width. */
    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    /** Zooms the x axis out and lets the next data fill the content width. */
    public void resetScaleX() {
        mLeftAxisTransformer.resetScaleX();
        mRightAxisTransformer.resetScaleX();
        mViewPortHandler.resetScaleX(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataNotSet || mData == null) {
            return;
        }
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        canvas.restoreToCount(save);

        mRenderer.drawExtras(canvas);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mAxisRendererLeft.renderLimitLines(canvas);
        mAxisRendererRight.renderLimitLines(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        onDrawExtra(canvas);
        drawMarkers(canvas);
        drawDescription(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        return mTouchListener.onTouch(this, event);
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        return mData == null ? null : mHighlighter.getHighlight(x, y);
    }

    public void setHighlighter(ChartHighlighter<?> highlighter) {
        mHighlighter = highlighter;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /** The first x index at or right of the content's left edge. */
    @Override
    public int getLowestVisibleXIndex() {
        float[] pts = {mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()};
        mLeftAxisTransformer.pixelsToValue(pts);
        return pts[0] <= 0f ? 0 : (int) Math.ceil(pts[0]);
    }

    /** The last x index at or left of the content's right edge (at most the last x value). */
    @Override
    public int getHighestVisibleXIndex() {
        float[] pts = {mViewPortHandler.contentRight(), mViewPortHandler.contentBottom()};
        mLeftAxisTransformer.pixelsToValue(pts);
        int last = mData == null ? 0 : mData.getXValCount() - 1;
        return Math.max(0, Math.min((int) pts[0], last));
    }

    @Override
    public float getYChartMin() {
        return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    @Override
    public float getYChartMax() {
        return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum);
    }

    /** The zoom of the view port along x (1: not zoomed). */
    @Override
    public float getScaleX() {
        return mViewPortHandler.getScaleX();
    }

    @Override
    public int getMaxVisibleCount() {
        return mMaxVisibleCount;
    }

    /** Entry values are drawn while fewer entries than this (times the zoom) are in the chart. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    /** Pinches zoom both axes at once instead of the one the fingers are apart along. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    /**
     * The stock charts' fork: drags and pinches go to the gesture listener's handleDrag and
     * handleScale, and the chart neither moves nor zooms its view port itself.
     */
    public void setCustomScaleEnable(boolean enabled) {
        mCustomScale = enabled;
    }

    public boolean isCustomScaleEnabled() {
        return mCustomScale;
    }

    /** The stock charts' fork: whether a drag highlights by itself (else the gesture listener does). */
    public void setAutoPerformHighlight(boolean enabled) {
        mAutoPerformHighlight = enabled;
    }

    public boolean isAutoPerformHighlight() {
        return mAutoPerformHighlight;
    }

    /** The stock charts' fork: highlights at a touch that the gesture listener hands on. */
    public void onHighlight(MotionEvent me) {
        performHighlight(me);
    }

    public void onChartTouch(MotionEvent me) {
        performHighlight(me);
    }

    /** The x axis renderer (3.x), whose transformer holds the bars per screen. */
    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    /** The stock charts' fork: the pixels between two neighbouring x positions. */
    public float getDistanceBetweenData() {
        return mRenderer == null ? 0f : mRenderer.xDistanceBetweenData();
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }
}
