/*
 * Holds one minute-line point. The time, close and as-received volume and amount are fixed at
 * construction, while the derived values start at zero and are filled in later through setters.
 */
package com.alrevel.quote2.model;

/**
 * One point of the minute line: its time (seconds), close, the cumulative volume and amount as
 * they came (YS) and what MinLineHelper computes from them.
 */
public class TimeData {
    private final long time;
    private final double close;
    private final double cjlYS;
    private final double cjeYS;
    /**
     * Stays 0 until setCjl runs, so getCjl returns 0 for a point whose derived values haven't been
     * set.
     */
    private double cjl;
    private double cje;
    /**
     * These, like cje and upOrDown, are write-only here, with no getters shown.
     */
    private double zde;
    private double zdf;
    private double stockMeanLine;
    private int upOrDown;

    public TimeData(long time, double close, double cjlYS, double cjeYS) {
        this.time = time;
        this.close = close;
        this.cjlYS = cjlYS;
        this.cjeYS = cjeYS;
    }

    public long getTime() {
        return time;
    }

    public double getClose() {
        return close;
    }

    public double getCjlYS() {
        return cjlYS;
    }

    public double getCjeYS() {
        return cjeYS;
    }

    public double getCjl() {
        return cjl;
    }

    public void setCjl(double cjl) {
        this.cjl = cjl;
    }

    public void setCje(double cje) {
        this.cje = cje;
    }

    public void setZde(double zde) {
        this.zde = zde;
    }

    public void setZdf(double zdf) {
        this.zdf = zdf;
    }

    public void setStockMeanLine(double stockMeanLine) {
        this.stockMeanLine = stockMeanLine;
    }

    public void setUpOrDown(int upOrDown) {
        this.upOrDown = upOrDown;
    }
}
