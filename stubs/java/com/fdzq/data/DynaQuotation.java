// Stand-in for the fdzq quote SDK's com.fdzq.data.DynaQuotation (the SDK can't be had): the
// realtime quote of a code as its socket pushes it.
package com.fdzq.data;

public class DynaQuotation {
    public double open;
    public double high;
    public double low;
    public double lastPrice;
    public double avg;
    public double volume;
    public double amount;
    /** Seconds since the epoch. */
    public long time;
    /** Total shares, in ten thousands. */
    public double totStock;
}
