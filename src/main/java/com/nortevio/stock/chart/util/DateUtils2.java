/*
 * Parses and formats dates. Each parser builds a fixed-pattern formatter with a zone applied.
 * Trading-time strings are semicolon-separated "start-end" sessions given in minutes from
 * midnight; they yield today's first opening time, the next day's last closing time and the total
 * session minutes.
 */
package com.nortevio.stock.chart.util;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils2 {
    public static DateTime parseDate(String date){
        DateTimeFormatter hhmUTC = DateTimeFormat.forPattern("yyyy-MM-dd");
        hhmUTC = hhmUTC.withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone("asia/shanghai")));
        // Joda throws IllegalArgumentException when the text does not match the pattern.
        return DateTime.parse(date, hhmUTC);
    }

    public static DateTime parseDateTime(String date){
        DateTimeFormatter hhmUTC = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        hhmUTC = hhmUTC.withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone("asia/shanghai")));
        return DateTime.parse(date, hhmUTC);
    }

    public static DateTime parseCompactDateTime(String date){
        DateTimeFormatter hhmUTC = DateTimeFormat.forPattern("yyyyMMdd HH:mm:ss");
        hhmUTC = hhmUTC.withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone("asia/shanghai")));
        return DateTime.parse(date, hhmUTC);
    }

    public static DateTime parseCompactDate(String date){
        DateTimeFormatter hhmUTC = DateTimeFormat.forPattern("yyyyMMdd");
        hhmUTC = hhmUTC.withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone("asia/shanghai")));
        return DateTime.parse(date, hhmUTC);
    }

    public static String formatTime(DateTime dateTime) {
        // Formatted in the DateTime's own zone; formatTimeMillis builds one in the default zone.
        return dateTime.toString("HH:mm");
    }

    public static String formatTimeMillis(long timeMillis){
        return formatTime(new DateTime(timeMillis));
    }

    //获取今日交易开始时间
    public static DateTime parseTradingStart(String tradingTimes) {
        // Only the first session's start is used.
        String todayTradingTimeFirst = tradingTimes.split(";")[0];
        String[] tradingTimeArr = todayTradingTimeFirst.split("-");

        // For example, "570-690;780-900" gives 570, which is 9 hours 30 minutes.
        int tradingTime = Integer.parseInt(tradingTimeArr[0]);

        int startHour = tradingTime / 60;
        int startMinute = tradingTime % 60;

        return DateTime.now()
                .withTimeAtStartOfDay()
                .withHourOfDay(startHour)
                .withMinuteOfHour(startMinute);
    }

    //获取交易结束时间（次日）
    public static DateTime parseTradingEnd(String tradingTimes) {
        String[] tradingTimeLast = tradingTimes.split(";");
        // The last session's end is used; in the example above, 900 gives 15:00 on the following
        // day.
        String tradingTimeRange = tradingTimeLast[tradingTimeLast.length - 1];
        String[] tradingTimeArr = tradingTimeRange.split("-");

        int todayTradingTime = Integer.parseInt(tradingTimeArr[1]);

        int startHour = todayTradingTime / 60;
        int startMinute = todayTradingTime % 60;

        return DateTime.now()
                .plusDays(1)
                .withTimeAtStartOfDay()
                .withHourOfDay(startHour)
                .withMinuteOfHour(startMinute);
    }

    //解析交易时间，获取交易总分钟数
    public static int countTradingMinutes(String tradingTime) {
        String[] tradingTimeReplaceLast = tradingTime.split(";");
        int totalMinuteSum = 0;
        for (String aTradingTimeReplaceLast : tradingTimeReplaceLast) {
            String[] split = aTradingTimeReplaceLast.split("-");
            // Session lengths are summed: the example above gives 120 + 120 = 240 minutes.
            totalMinuteSum += Integer.parseInt(split[1]) - Integer.parseInt(split[0]);
        }
        return totalMinuteSum;
    }

    /**
     * Null input returns null instead of throwing.
     */
    public static String formatCompact(DateTime dateTime) {
        if (dateTime == null) {
            return null;
        }
        return dateTime.toString("yyyyMMddHHmmss");
    }

    /**
     * 判断时间是否在同一天
     *
     * @param startTime 时间
     * @param endTime       时间
     */
    public static boolean isSameDay(DateTime startTime, DateTime endTime) {
        // 判断年
        if (startTime.getYear() != endTime.getYear()) {
            return false;
        }
        // 判断月
        if (startTime.getMonthOfYear() != endTime.getMonthOfYear()) {
            return false;
        }
        // 判断日
        if (startTime.getDayOfMonth() != endTime.getDayOfMonth()) {
            return false;
        }
        return true;
    }
}
