package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.ChartInterface;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): a chart view holding its data, its view
 * port, its highlights and marker. Subclasses set themselves up in init(), which the constructors
 * call, so fields of subclasses get their values there rather than in initializers (those would run
 * after init()). The fork lets subclasses draw on top in onDrawExtra, and highlights from a touch
 * event through performHighlight, so that several charts can follow one finger.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View implements ChartInterface {

    public static final String LOG_TAG = "MPAndroidChart";

    protected T mData;
    protected boolean mDataNotSet = true;
    protected boolean mLogEnabled;
    protected float mXChartMin;
    protected float mXChartMax;
    protected float mDeltaX = 1f;
    protected Highlight[] mIndicesToHighlight;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Legend mLegend;
    protected DataRenderer mRenderer;
    protected MarkerView mMarkerView;
    protected boolean mDrawMarkerViews = true;
    protected boolean mTouchEnabled = true;
    protected Paint mDescPaint;
    private String mDescription = "";
    private final Description mDescriptionComponent = new Description();
    private OnChartGestureListener mGestureListener;
    private float mDragDecelerationFrictionCoef = 0.9f;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mLegend = new Legend();
        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(Utils.convertDpToPixel(9f));
    }

    /** Takes the data and lays the chart out for it. */
    public void setData(T data) {
        if (data == null) {
            return;
        }
        mData = data;
        mDataNotSet = false;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Recomputes ranges, axes, offsets and matrices from the data. */
    public abstract void notifyDataSetChanged();

    protected abstract void calcMinMax();

    protected abstract void calculateOffsets();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            mViewPortHandler.setChartDimens(w, h);
        }
        if (mData != null) {
            notifyDataSetChanged();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRenderer != null) {
            mRenderer.release();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /** The fork's hook to draw over the chart, before the marker. */
    protected void onDrawExtra(Canvas canvas) {
    }

    /** Draws the marker for each highlight whose entry exists, kept inside the chart. */
    protected void drawMarkers(Canvas canvas) {
        if (mMarkerView == null || !mDrawMarkerViews || !valuesToHighlight()) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(highlight);
            if (e == null) {
                continue;
            }
            mMarkerView.refreshContent(e, highlight);
            if (mMarkerView.isOutView()) {
                continue;
            }
            mMarkerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
            float x = Math.max(0, Math.min(mMarkerView.getXOffset(), getWidth() - mMarkerView.getMeasuredWidth()));
            float y = Math.max(0, Math.min(mMarkerView.getYOffset(), getHeight() - mMarkerView.getMeasuredHeight()));
            mMarkerView.draw(canvas, x, y);
        }
    }

    protected void drawDescription(Canvas canvas) {
        if (mDescriptionComponent.isEnabled() && !TextUtils.isEmpty(mDescription)) {
            canvas.drawText(mDescription, getWidth() - mViewPortHandler.offsetRight() - 10f,
                    getHeight() - mViewPortHandler.offsetBottom() - 10f, mDescPaint);
        }
    }

    /** The text drawn at the bottom right; null or empty draws none. */
    /** 3.x: the description as a component (turned off by setEnabled(false)). */
    public Description getDescription() {
        return mDescriptionComponent;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /** Shows the highlights (null or none: hides them). */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        if (!valuesToHighlight() && mMarkerView != null) {
            mMarkerView.hideContent();
        }
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /**
     * Highlights the entry under the touch, remembering the touch's x, its y on the screen and the
     * chart's top on the screen (the event may come from another chart).
     */
    public void performHighlight(MotionEvent e) {
        if (mData == null) {
            return;
        }
        Highlight high = getHighlightByTouchPoint(e.getX(), e.getY());
        if (high == null) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        high.setTouch(e.getX(), e.getRawY(), location[1]);
        highlightValues(new Highlight[]{high});
    }

    /** Takes the highlights away. */
    public void hideHighlight() {
        highlightValues(null);
    }

    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public void setDrawMarkerViews(boolean enabled) {
        mDrawMarkerViews = enabled;
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** How much of a drag's speed is kept per frame once the finger has left (0 to 1). */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    @Override
    public RectF getContentRect() {
        return mViewPortHandler.getContentRect();
    }

    @Override
    public float getXChartMax() {
        return mXChartMax;
    }
}
