package com.nortevio.stock.chart.model;

import org.joda.time.DateTime;

/**
 * One bar of a chart: its prices, volume and time; quotePrice marks a bar made from a live quote,
 * status false a stock that does not trade.
 */
public class QuoteData {
    public DateTime tradeDate;
    public float open;
    public float high;
    public float low;
    public float close;
    public float preClose;
    public float avg;
    public double volume;
    public boolean quotePrice;
    public boolean status = true;
}
