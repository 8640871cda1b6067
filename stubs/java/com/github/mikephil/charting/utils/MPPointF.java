package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): a float point, pooled in 3.x (here each is new). */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    public static MPPointF getInstance(MPPointF copy) {
        return new MPPointF(copy.x, copy.y);
    }

    public static void recycleInstance(MPPointF point) {
    }
}
