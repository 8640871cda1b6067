/*
 * Holds what the chart needs to know of one contract and its trading sessions as immutable values.
 * A Category or a TradeTime is made only through its nested Builder, whose build() reads the
 * builder's fields as they stand. builder() on an instance goes the other way: it fills a new
 * Builder with every field, so a caller can change one value and build a new instance. Strings,
 * the TradeTime and the duration array pass through by reference, so copies share them.
 */
package com.nortevio.chart.data;

import org.joda.time.DateTime;

/**
 * One contract as the chart knows it: market and code, price digits, previous close, trading unit
 * and its trading sessions. Immutable; builder() starts a changed copy.
 */
public class Category {
    private final String market;
    private final String securityId;
    private final int decimalDigits;
    private final float preClose;
    private final int tradingUnit;
    private final TradeTime tradeTime;

    /**
     * Takes the builder's values without checks, so a field never set stays null, 0 or 0f.
     */
    private Category(Builder builder) {
        market = builder.market;
        securityId = builder.securityId;
        decimalDigits = builder.decimalDigits;
        preClose = builder.preClose;
        tradingUnit = builder.tradingUnit;
        tradeTime = builder.tradeTime;
    }

    /**
     * The id under which the chart keeps a contract's data, e.g. "SHFE.au1912".
     */
    public static String formatCategoryIdFrom(String market, String securityId) {
        // Plain concatenation, so a null part shows as the text null; for example (null, "au1912")
        // gives "null.au1912".
        return market + "." + securityId;
    }

    public String getCategoryId() {
        return formatCategoryIdFrom(market, securityId);
    }

    public String getMarket() {
        return market;
    }

    public String getSecurityId() {
        return securityId;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public float getPreClose() {
        return preClose;
    }

    public int getTradingUnit() {
        return tradingUnit;
    }

    public TradeTime getTradeTime() {
        return tradeTime;
    }

    /**
     * A contract of the Shanghai Gold Exchange (market SGE, which the quote centre renames SSGE).
     */
    public boolean isSHHJ() {
        // The constants go first, so a null market gives false instead of throwing.
        return "SSGE".equals(market) || "SGE".equals(market);
    }

    public Builder builder() {
        // Copies all six fields, so calling build() on the result with no changes gives a Category
        // with the same values; tradeTime is the same object, not a copy.
        return new Builder().market(market).securityId(securityId).decimalDigits(decimalDigits)
                .preClose(preClose).tradingUnit(tradingUnit).tradeTime(tradeTime);
    }

    public static class Builder {
        private String market;
        private String securityId;
        private int decimalDigits;
        private float preClose;
        private int tradingUnit;
        private TradeTime tradeTime;

        public Builder market(String market) {
            this.market = market;
            return this;
        }

        public Builder securityId(String securityId) {
            this.securityId = securityId;
            return this;
        }

        public Builder decimalDigits(int decimalDigits) {
            this.decimalDigits = decimalDigits;
            return this;
        }

        public Builder preClose(float preClose) {
            this.preClose = preClose;
            return this;
        }

        public Builder tradingUnit(int tradingUnit) {
            this.tradingUnit = tradingUnit;
            return this;
        }

        public Builder tradeTime(TradeTime tradeTime) {
            this.tradeTime = tradeTime;
            return this;
        }

        /**
         * Each call makes a new Category from the builder's current values, so one builder can
         * build several.
         */
        public Category build() {
            return new Category(this);
        }
    }

    /**
     * The trading sessions: duration holds start/end pairs as HHmm, a negative value being a time on
     * the previous trade date (the night session); timezone is the offset in hours.
     */
    public static class TradeTime {
        private final int timezone;
        /**
         * Read two by two; for example {900, 1130} is one session from 09:00 to 11:30, and a start
         * of -2100 is 21:00 on the previous trade date.
         */
        private final int[] duration;
        private final DateTime tradeDate;
        private final DateTime lastTradeDate;

        private TradeTime(Builder builder) {
            timezone = builder.timezone;
            // Keeps the caller's array itself: the Builder, this field and getDuration() all hand
            // out the same array, so a change to its elements shows in every TradeTime built from
            // it.
            duration = builder.duration;
            tradeDate = builder.tradeDate;
            lastTradeDate = builder.lastTradeDate;
        }

        public int getTimezone() {
            return timezone;
        }

        public int[] getDuration() {
            return duration;
        }

        public DateTime getTradeDate() {
            return tradeDate;
        }

        public DateTime getLastTradeDate() {
            return lastTradeDate;
        }

        public Builder builder() {
            // The dates go in together because the builder sets them only as a pair.
            return new Builder().timezone(timezone).duration(duration).tradeDate(tradeDate, lastTradeDate);
        }

        public static class Builder {
            private int timezone;
            private int[] duration;
            private DateTime tradeDate;
            private DateTime lastTradeDate;

            public Builder timezone(int timezone) {
                this.timezone = timezone;
                return this;
            }

            public Builder duration(int[] duration) {
                this.duration = duration;
                return this;
            }

            public Builder tradeDate(DateTime tradeDate, DateTime lastTradeDate) {
                this.tradeDate = tradeDate;
                this.lastTradeDate = lastTradeDate;
                return this;
            }

            public TradeTime build() {
                return new TradeTime(this);
            }
        }
    }
}
