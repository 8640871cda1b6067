package com.nortevio.tdapp.http.data;

/**
 * One day's holding of the gold or silver ETF (tons) as TdApi.getEtfReport answers it; change is
 * filled by the app with the difference to the day before.
 */
public class EtfReport {
    public static final String TYPE_AU = "AU";
    public static final String TYPE_AG = "AG";

    /** The day, epoch milliseconds. */
    public long etfDate;
    public double interestAmount;
    public String change;
}
