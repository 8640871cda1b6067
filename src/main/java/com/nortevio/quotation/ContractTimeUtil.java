/*
 * Turns a contract's cached trading day, stored in seconds, into a date and checks it against
 * today's date.
 */
package com.nortevio.quotation;

import android.text.format.DateUtils;

import org.joda.time.DateTime;

public class ContractTimeUtil {
    private static final long THREE_HOUR_IN_MILIMETER = 3 * 60 * 60 * 1000;

    /**
     * 获取指定合约的交易日
     */
    public static DateTime getTradeDay(String market, String instrument) {
        ContractStatistics statistics = ContractCacheUtil.getStatistics(market, instrument);
        // Returns null until statistics for the contract have been cached.
        if (statistics == null) return null;

        long day = statistics.getTradingDay();
        return convertUnixTimeToDateTime(day);
    }

    public static DateTime convertUnixTimeToDateTime(long time) {

        // The input is in seconds; example: 1 becomes 1000 ms after the epoch.
        return new DateTime(time * 1000);
    }

    public static boolean isNewTradeDay(String market, String instrument) {
        ContractStatistics statistics = ContractCacheUtil.getStatistics(market, instrument);
        // No cached statistics reads as "not a new trading day".
        if (statistics == null) return false;

        long time = statistics.getTradingDay();
        return isTradeDayChanged(time * 1000);
    }

    public static boolean isTradeDayChanged(long millSeconds) {

        // Moves the time three hours forward before asking whether it falls on today in the
        // device's time zone. Example: 22:00 yesterday becomes 01:00 today and counts as today.
        return DateUtils.isToday(millSeconds + THREE_HOUR_IN_MILIMETER);
    }

    public static long geMaxEndTime() {
        return Long.MAX_VALUE;
    }
}
