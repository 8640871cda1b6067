// Stand-in for the fdzq quote SDK's com.fdzq.data.Tick (the SDK can't be had): one trade.
package com.fdzq.data;

public class Tick {
    public long id;
    public double price;
    /** Shares. */
    public long volume;
    /** Seconds since the epoch. */
    public long time;
    /** 1 sell, 2 buy, other neutral. */
    public int property;
}
