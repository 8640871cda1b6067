package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): one candle. Its value is the middle of
 * high and low. The fork's constructor also takes the bar's trade time in milliseconds, which
 * nothing reads back (the app reaches the time through the data object).
 */
public class CandleEntry extends Entry {

    private final float mHigh;
    private final float mLow;
    private final float mOpen;
    private final float mClose;

    public CandleEntry(int xIndex, float high, float low, float open, float close, long tradeDate, Object data) {
        super((high + low) / 2f, xIndex, data);
        mHigh = high;
        mLow = low;
        mOpen = open;
        mClose = close;
    }

    /** The 3.x fork's candle at position x; its value (y) is the middle of high and low. */
    public CandleEntry(float x, float high, float low, float open, float close, Object data) {
        super(x, (high + low) / 2f, data);
        mHigh = high;
        mLow = low;
        mOpen = open;
        mClose = close;
    }

    public float getHigh() {
        return mHigh;
    }

    public float getLow() {
        return mLow;
    }

    public float getOpen() {
        return mOpen;
    }

    public float getClose() {
        return mClose;
    }
}
