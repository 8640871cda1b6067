package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): candles. A candle closing above its open
 * takes the increasing colour and style, below it the decreasing ones, and level the fork's
 * immobile colour. The fork's BOLL mode draws each bar as an open-high-low-close bar instead of a
 * candle body; by default the highest high and lowest low in view are labelled.
 */
public class CandleDataSet extends BarLineScatterCandleBubbleDataSet<CandleEntry> implements ICandleDataSet {

    private float mShadowWidth = Utils.convertDpToPixel(1f);
    private Integer mIncreasingColor;
    private Integer mDecreasingColor;
    private Integer mImmobileColor;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.FILL;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    private boolean mIsBoll;
    private boolean mDrawHighAndLowValue = true;
    private boolean mShadowColorSameAsCandle = true;
    private boolean mShowCandleBar = true;
    private float mBarSpace = 0.1f;
    private boolean mDrawHighAndLowLine;
    private int mHighAndLowDecimal = 2;
    private Integer mHighAndLowColor;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Lowest low and highest high. */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        if (mYVals.isEmpty()) {
            return;
        }
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (CandleEntry e : mYVals) {
            mYMin = Math.min(mYMin, e.getLow());
            mYMax = Math.max(mYMax, e.getHigh());
        }
    }

    /** The width of the high-low line in dp; the getter answers pixels. */
    public void setShadowWidth(float width) {
        mShadowWidth = Utils.convertDpToPixel(width);
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public int getIncreasingColor() {
        return mIncreasingColor != null ? mIncreasingColor : getColor();
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public int getDecreasingColor() {
        return mDecreasingColor != null ? mDecreasingColor : getColor();
    }

    /** The colour of a candle whose close equals its open. */
    public void setImmobileColor(int color) {
        mImmobileColor = color;
    }

    public int getImmobileColor() {
        return mImmobileColor != null ? mImmobileColor : getColor();
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    /** 3.x: the colour of a candle whose close equals its open (the fork's immobile colour). */
    public void setNeutralColor(int color) {
        setImmobileColor(color);
    }

    /** 3.x: the high-low line takes the candle's colour (as it always does here). */
    @Override
    public int getNeutralColor() {
        return getImmobileColor();
    }

    /** The high-low line has no colour of its own here. */
    @Override
    public int getShadowColor() {
        return ColorTemplate.COLOR_NONE;
    }

    public void setShadowColorSameAsCandle(boolean same) {
        mShadowColorSameAsCandle = same;
    }

    public boolean isShadowColorSameAsCandle() {
        return mShadowColorSameAsCandle;
    }

    /** 3.x: with false only the high-low line of each candle is drawn, no body. */
    public void setShowCandleBar(boolean show) {
        mShowCandleBar = show;
    }

    public boolean isShowCandleBar() {
        return mShowCandleBar;
    }

    @Override
    public boolean getShowCandleBar() {
        return mShowCandleBar;
    }

    @Override
    public boolean getShadowColorSameAsCandle() {
        return mShadowColorSameAsCandle;
    }

    /** 3.x: the space left free on each side of a candle body, as a fraction of one x step. */
    public void setBarSpace(float space) {
        mBarSpace = space;
    }

    public float getBarSpace() {
        return mBarSpace;
    }

    /** The stock charts' fork: lines from the highest high and lowest low to their labels. */
    public void setDrawHighAndLowLine(boolean enabled) {
        mDrawHighAndLowLine = enabled;
    }

    public boolean isDrawHighAndLowLine() {
        return mDrawHighAndLowLine;
    }

    /** The stock charts' fork: digits and colour of the high and low labels. */
    public void setHighAndLowDecimal(int digits) {
        mHighAndLowDecimal = digits;
    }

    public int getHighAndLowDecimal() {
        return mHighAndLowDecimal;
    }

    public void setHighAndLowColor(int color) {
        mHighAndLowColor = color;
    }

    public int getHighAndLowColor() {
        return mHighAndLowColor != null ? mHighAndLowColor : getColor();
    }

    @Override
    public CandleEntry getFirstNotNaNEntryForXValue(float xValue) {
        CandleEntry found = null;
        for (CandleEntry e : mYVals) {
            if (e.getX() <= xValue && !Float.isNaN(e.getVal())) {
                found = e;
            }
        }
        return found;
    }

    /** Draws open-high-low-close bars, as under the BOLL index. */
    public void setIsBoll(boolean isBoll) {
        mIsBoll = isBoll;
    }

    public boolean isBoll() {
        return mIsBoll;
    }

    /** Labels the highest high and the lowest low among the candles in view. */
    public void setDrawHighAndLowValue(boolean enabled) {
        mDrawHighAndLowValue = enabled;
    }

    public boolean isDrawHighAndLowValue() {
        return mDrawHighAndLowValue;
    }
}
