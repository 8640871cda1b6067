// Stand-in for the fdzq quote SDK's com.fdzq.data.FdzqQuotation (the SDK can't be had): one bar
// (minute or K-line) as its servers send it.
package com.fdzq.data;

public class FdzqQuotation {
    public double open;
    public double high;
    public double low;
    public double close;
    public double avg;
    public double volumn;
    public double totalVolumn;
    /** Seconds since the epoch. */
    public long time;
}
