package com.nortevio.stock.chart.model;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/** One trade of the day (a tick): time HH:mm:ss, price, volume in shares, and its side. */
public class TradeDetail {
    public enum Type {
        BUY("UP"), SELL("DOWN"), NEUTRAL("EQUAL");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        /** The side of a server's kind text (UP, DOWN, EQUAL); anything else is neutral. */
        public static Type fromValue(String value) {
            for (Type type : values()) {
                if (type.value.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return NEUTRAL;
        }
    }

    public long id;
    public String time;
    public double price;
    public long volume;
    public Type type;
    /** The trade's sort key on the trades service, sent back as the bound of the next page. */
    public String score;

    public String getTime() {
        return time;
    }

    /** Today at the trade's time. */
    public LocalDateTime getDateTime() {
        return LocalDate.now().toLocalDateTime(LocalTime.parse(time));
    }
}
