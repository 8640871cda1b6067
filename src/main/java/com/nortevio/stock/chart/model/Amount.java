package com.nortevio.stock.chart.model;

import org.joda.time.DateTime;

/** A stock's shares in free float from a date on. */
public class Amount {
    public String date;
    public double amount;

    public DateTime getDate() {
        return DateTime.parse(date);
    }
}
