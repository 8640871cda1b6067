package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): a double point, pooled in 3.x (here each is new). */
public class MPPointD {
    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) {
        return new MPPointD(x, y);
    }

    public static void recycleInstance(MPPointD point) {
    }
}
