// Stand-in for the fdzq quote SDK's com.fdzq.data.Stock (the SDK can't be had): a quoted code
// with its market and exchange, and the day's statistics as the SDK pushes them.
package com.fdzq.data;

public class Stock {
    /** Markets of futures exchanges, whose sessions run past midnight. */
    public String market;
    public String symbol;
    public String exchange;
    public String name;
    public String ei;

    public static class Statistics {
        public double preClosePrice;
        public double openPrice;
        public double upperLimitPrice;
        public double lowerLimitPrice;
    }

    /** The static data of a code: its trading sessions' lengths in seconds. */
    public static class Static {
        public java.util.ArrayList<Long> duration;
    }

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return symbol;
    }

    public String getMarketCode() {
        return (market == null ? "" : market) + (symbol == null ? "" : symbol);
    }

    /** A future: its exchange is a futures exchange (a name starting "FU"). */
    public boolean isFuExchange() {
        return exchange != null && exchange.toUpperCase().startsWith("FU");
    }

    /** A plate (sector) code: market "BK" on the fdzq servers. */
    public boolean isPlate() {
        return "BK".equalsIgnoreCase(market);
    }
}
