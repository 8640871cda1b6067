package com.nortevio.ngt.quotation.data;

import org.joda.time.DateTime;

/**
 * One stock's quote: its market and code, prices of the day (now, close is the previous close),
 * volume, trading state and the time of the quote.
 */
public class Quotation {

    public enum STATE {
        NORMAL, SUSPENDED, DELISTED
    }

    public String name;
    public String code;
    public String market;
    public float now;
    public float close;
    public float open;
    public float high;
    public float low;
    public double volumn;
    public double money;
    public float upDown;
    public float upDownPercent;
    public STATE state = STATE.NORMAL;
    public long time;

    /** market followed by code, e.g. sh600000. */
    public String getMarketCode() {
        return (market == null ? "" : market) + (code == null ? "" : code);
    }

    public DateTime getDateTime() {
        return new DateTime(time);
    }
}
