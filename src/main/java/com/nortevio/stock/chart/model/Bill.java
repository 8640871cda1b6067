/*
 * Gson fills the fields from the JSON keys named in the annotations, and kind's U, D and E become
 * the three sides.
 */
package com.nortevio.stock.chart.model;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import com.google.gson.annotations.SerializedName;

/** A big trade (大单): time, price, volume in shares and side. */
public class Bill {
    public enum Type {
        @SerializedName("U") BUY, @SerializedName("D") SELL, @SerializedName("E") NEUTRAL
    }

    @SerializedName("ticktime")
    public String time;
    public double price;
    public long volume;
    @SerializedName("kind")
    public Type type;

    public String getTime() {
        return time;
    }

    public LocalDateTime getDateTime() {
        // time holds only a time of day; it is parsed as a LocalTime and put on today's date, and
        // a malformed time makes parse throw.
        return LocalDate.now().toLocalDateTime(LocalTime.parse(time));
    }
}
