package com.nortevio.stock.chart.model;

import org.joda.time.DateTime;

/**
 * One bar of a chart (a minute, day, week or month): prices, the previous close, volume, the
 * average price for intraday lines, and for day bars the backward-adjusted close (hfqClose) that
 * price adjustment derives its factors from.
 */
public class QuoteData {
    public DateTime tradeDate;
    public float open;
    public float high;
    public float low;
    public float close;
    public float preClose;
    public float avg;
    public float hfqClose;
    public double volume;
    public double amount;
    /** Volume of the day up to this bar (intraday lines). */
    public double totalVolume;
    /** Shares in free float on the bar's day, once looked up (ChartUtil2.fillFlowMoney). */
    public double flowMoney;
    /** False for a bar of a suspended day. */
    public boolean status = true;
    /** The bar is built from a pushed quote, not from the bar series. */
    public boolean quotePrice;
    /** FQType value of the prices. */
    public int fqType;
    /** Buy/sell signal of the day (DK). */
    public String bs;
    /** The KP index's signal: 1 buy, another value sell, -1 none. */
    public int kpBs = -1;
    /** Where the buy/sell signal turns, as the candle renderer last found it. */
    public BsType bsType = BsType.Normal;
    /** Pixel x and y of open, close, high and low, as the candle renderer last drew them. */
    public float[] xochl;

    public enum BsType {
        Normal, Buy, Sell
    }

    public boolean isQuotePrice() {
        return quotePrice;
    }

    public QuoteData copy() {
        QuoteData copy = new QuoteData();
        copy.tradeDate = tradeDate;
        copy.open = open;
        copy.high = high;
        copy.low = low;
        copy.close = close;
        copy.preClose = preClose;
        copy.avg = avg;
        copy.hfqClose = hfqClose;
        copy.volume = volume;
        copy.amount = amount;
        copy.totalVolume = totalVolume;
        copy.flowMoney = flowMoney;
        copy.status = status;
        copy.quotePrice = quotePrice;
        copy.fqType = fqType;
        copy.bs = bs;
        copy.kpBs = kpBs;
        copy.bsType = bsType;
        copy.xochl = xochl;
        return copy;
    }

    /**
     * Folds a later bar of the same period into this one: the period's high and low, the later
     * close (and its backward-adjusted close) and date, and the sums of volume and amount.
     */
    public void fixDataOfSum(QuoteData later) {
        high = Math.max(high, later.high);
        low = low == 0 ? later.low : Math.min(low, later.low);
        close = later.close;
        hfqClose = later.hfqClose;
        tradeDate = later.tradeDate;
        volume += later.volume;
        amount += later.amount;
    }

    @Override
    public String toString() {
        return "QuoteData{" + tradeDate + " o=" + open + " h=" + high + " l=" + low + " c=" + close + " pc=" + preClose + " v=" + volume + "}";
    }
}
