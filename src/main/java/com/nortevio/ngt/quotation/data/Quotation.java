package com.nortevio.ngt.quotation.data;

import org.joda.time.DateTime;

/**
 * A stock's quote as the quotation socket pushes it: prices of the day, against the previous
 * close (close), with volume (shares) and money.
 */
public class Quotation {
    public enum STATE {
        NORMAL, SUSPENDED
    }

    public String name;
    public String market;
    public String code;
    public float open;
    /** The previous day's close. */
    public float close;
    public float now;
    public float high;
    public float low;
    public double volumn;
    public double money;
    public double upDown;
    public double upDownPercent;
    public STATE state = STATE.NORMAL;
    /** Milliseconds of the quote. */
    public long time;

    public String getMarketCode() {
        return (market == null ? "" : market) + (code == null ? "" : code);
    }

    public DateTime getDateTime() {
        return new DateTime(time);
    }

    /** Parses name,open,close,now,high,low,volumn,money,time from {@code values}, starting at {@code from}. */
    int read(String[] values, int from) {
        name = values[from];
        open = Float.parseFloat(values[from + 1]);
        close = Float.parseFloat(values[from + 2]);
        now = Float.parseFloat(values[from + 3]);
        high = Float.parseFloat(values[from + 4]);
        low = Float.parseFloat(values[from + 5]);
        volumn = Double.parseDouble(values[from + 6]);
        money = Double.parseDouble(values[from + 7]);
        time = Long.parseLong(values[from + 8]);
        state = volumn == 0 && now == 0 ? STATE.SUSPENDED : STATE.NORMAL;
        if (now != 0 && close != 0) {
            upDown = now - close;
            upDownPercent = upDown / close * 100;
        }
        return from + 9;
    }

    /** Sets market and code from a market code such as sh600000. */
    void setMarketCode(String marketCode) {
        market = marketCode.substring(0, 2);
        code = marketCode.substring(2);
    }
}
