/*
 * Converts between epoch milliseconds, fixed-pattern date strings and short display labels, and
 * compares two instants by calendar day, week, month or year. Calendars and formats use the
 * device's default time zone, and the formats created without a locale also use the default
 * locale. The display helpers either parse a "yyyy-MM-dd HH:mm:ss" string or take epoch
 * milliseconds, then pick a label by comparing against the current time through isSameDay and
 * isSameYear. Most parse failures end in null or "--" instead of an exception, so callers must
 * handle both results.
 */
package com.soltetec.newstar.module.headline.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类，包含一些常用的方法
 */
public class DateUtil2 {

    /**
     * One public instance used by formatDate; it formats in the default time zone, so the same
     * millis can print as different days on devices set to different zones.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 是否在交易时间内
     */
    public static boolean isInTradingHours() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 9 to 20 inclusive, so the window runs from 09:00 to 20:59 local time; 21:00
        // already returns false.
        return currentHour>=9 && currentHour<=20;
    }

    /**
     * 判断两个时间是否同一天
     */
    public static boolean isSameDay(long source, long target) {
        Calendar sourceCal = Calendar.getInstance();
        sourceCal.setTimeInMillis(source);
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTimeInMillis(target);
        // All three fields must match, so the same day number in two different months or years is
        // kept apart; fields are read in the default time zone.
        return sourceCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)
                && sourceCal.get(Calendar.MONTH) == targetCal.get(Calendar.MONTH)
                && sourceCal.get(Calendar.DAY_OF_MONTH) == targetCal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 判断两个时间是否同一个月份
     */
    public static boolean isSameMonth(long source, long target) {
        Calendar sourceCal = Calendar.getInstance();
        sourceCal.setFirstDayOfWeek(Calendar.MONDAY);
        sourceCal.setTimeInMillis(source);
        Calendar targetCal = Calendar.getInstance();
        targetCal.setFirstDayOfWeek(Calendar.MONDAY);
        targetCal.setTimeInMillis(target);

        return sourceCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)
                && sourceCal.get(Calendar.MONTH) == targetCal.get(Calendar.MONTH);
    }

    /**
     * 判断两个时间是否同一年
     */
    public static boolean isSameYear(long source, long target) {
        Calendar sourceCal = Calendar.getInstance();
        sourceCal.setFirstDayOfWeek(Calendar.MONDAY);
        sourceCal.setTimeInMillis(source);
        Calendar targetCal = Calendar.getInstance();
        targetCal.setFirstDayOfWeek(Calendar.MONDAY);
        targetCal.setTimeInMillis(target);

        return sourceCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR);
    }

    /**
     * Prints yyyy-MM-dd for epoch millis through the shared dateFormat.
     */
    public static String formatDate(long time) {
        return dateFormat.format(time);
    }

    /**
     * 判断两个时间是否同一周（只比较一年中的第几周）
     */
    public static boolean isSameWeek(long source, long target) {
        Calendar sourceCal = Calendar.getInstance();
        // Weeks start on Monday, so a Sunday and the Monday after it fall in different weeks.
        sourceCal.setFirstDayOfWeek(Calendar.MONDAY);
        sourceCal.setTimeInMillis(source);
        Calendar targetCal = Calendar.getInstance();
        targetCal.setFirstDayOfWeek(Calendar.MONDAY);
        targetCal.setTimeInMillis(target);

        return sourceCal.get(Calendar.WEEK_OF_YEAR) == targetCal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * "EEE,dd MMM yyyy HH:mm:ss z" 格式的时间 -> "yyyyMMdd"
     */
    public static String formatHttpDateAsDate(String httpDate) {
        String format = "yyyyMMdd";
        // Locale.ENGLISH lets English day and month names parse whatever the device language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE,dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        Date d = null;
        try {
            // On a parse failure null is returned.
            // The output uses the default time zone.
            d = dateFormat.parse(httpDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        // Example: an input at 23:30 GMT prints as the following calendar day on a device at
        // GMT+8.
        return new SimpleDateFormat(format).format(d);
    }

    /**
     * "EEE,dd MMM yyyy HH:mm:ss z" 格式的时间 -> "HH:mm"
     */
    public static String formatHttpDateAsTime(String httpDate) {
        String format = "HH:mm";
        // Same parse as formatHttpDateAsDate with null on failure; 01:15:00 GMT prints as 09:15 on
        // a device at GMT+8.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE,dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        Date d = null;
        try {
            d = dateFormat.parse(httpDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return new SimpleDateFormat(format).format(d);
    }

    public static String formatCompactDateChinese(String httpDate) {
        String format = "MM月dd日";

        // Reads an eight-digit year, month, day string; the output drops the year and writes a
        // two-digit month and day, each followed by its Chinese unit.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        Date d = null;
        try {
            d = dateFormat.parse(httpDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return new SimpleDateFormat(format).format(d);
    }

    public static String formatNowShort() {
        // Current moment as month-day and 24-hour time, with no year.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
    }

    /**
     * 2016-04-24 15:48:15 格式的时间：不是同一天 ==> MM-dd HH:mm，超过1小时 ==> HH:mm，<br>
     * 超过十分钟 ==> xx分钟前，否则 ==> 刚刚。
     */
    public static String formatRelativeTime(String createdTime) {
        // Null or empty input gives an empty string, while unparsable input gives null.
        if (createdTime == null || "".equals(createdTime)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date createdDate;
        Date currentDate;
        try {
            createdDate = format.parse(createdTime);
            currentDate = Calendar.getInstance().getTime();
        } catch (ParseException e) {
            return null;
        }
        // Elapsed whole seconds; negative when createdTime lies later today, which falls through
        // to "刚刚".
        long delta = (currentDate.getTime() - createdDate.getTime()) / 1000;
        // Whole minutes within the day; only read in the 10-to-60-minute branch, where delta is
        // under 3600.
        long hour = (delta % 86400) / 60;

        // The calendar day is compared by year, month and day of month. This check runs before the
        // elapsed-time checks.
        if (!isSameDay(createdDate.getTime(), currentDate.getTime())) {
            String d = new SimpleDateFormat("MM-dd HH:mm").format(createdDate);
            return "" + d;
        } else if (delta > 60 * 60) {
            return "" + new SimpleDateFormat("HH:mm").format(createdDate);
        } else if (delta > 10 * 60) {
            // Example: 1500 seconds ago gives 1500 / 60 = 25, printed as 25分钟前.
            return hour + "分钟前";
        } else {
            // 600 seconds or less, including times later today.
            return "刚刚";
        }
    }

    /**
     * 格式化动态发布时间
     *
     * @param millis 毫秒时间戳
     */
    public static String formatTimeAgo(long millis) {
        Date date;
        try {
            date = Calendar.getInstance().getTime();
        } catch (Exception e) {
            return null;
        }

        // Milliseconds elapsed; the thresholds are int products that stay in range, seven days
        // being 604800000.
        long time = date.getTime() - millis;
        // Older than seven days shows the plain date; exactly seven days still goes to the day
        // branch as 7天前.
        if (time > 7 * 24 * 60 * 60 * 1000) {
            Date getTime = new Date(millis);
            return new SimpleDateFormat("yyyy-MM-dd").format(getTime);
        } else if (time > 24 * 60 * 60 * 1000) {
            // Integer division floors, so 3 days 20 hours shows 3天前.
            long ago = time / (24 * 60 * 60 * 1000);
            return new StringBuffer().append((ago == 0 ? 1 : ago) + "天前").toString();
        } else if (time > 60 * 60 * 1000) {
            // 3 hours 20 minutes gives 3小时前; exactly 24 hours is not over the day threshold and
            // shows 24小时前.
            long ago = time / (60 * 60 * 1000);
            return new StringBuffer().append((ago == 0 ? 1 : ago) + "小时前").toString();
        } else {
            // Under one minute, or a future millis, shows "1分钟前".
            long ago = time / (60 * 1000);
            return new StringBuffer().append((ago <= 0 ? 1 : ago) + "分钟前").toString();
        }

    }

    /**
     * 时间格式化
     * <p>
     * 同一天：HH:mm
     * 不是同一天：MM-dd
     *
     * @param time 格式为2016-04-24 15:48:15
     */
    public static String formatDateOrTime(String time) {
        // Null or empty gives an empty string; unparsable input gives null.
        if (time == null || "".equals(time)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date createdDate;
        Date currentDate;
        try {
            createdDate = format.parse(time);
            currentDate = Calendar.getInstance().getTime();
        } catch (ParseException e) {
            return null;
        }
        long delta = (currentDate.getTime() - createdDate.getTime()) / 1000;
        long hour = (delta % 86400) / 60;
        // Same calendar-day rule as formatRelativeTime.
        if (!isSameDay(createdDate.getTime(), currentDate.getTime())) {
            // Any other day, past or future, shows only month and day; the same day shows hour and
            // minute.
            String d = new SimpleDateFormat("MM-dd").format(createdDate);
            return "" + d;
        } else {
            return "" + new SimpleDateFormat("HH:mm").format(createdDate);
        }
    }

    /**
     * formatDateOrTime for a time in milliseconds.
     */
    public static String formatDateOrTime(long time) {
        // Round-trips through the string form in the default time zone, dropping milliseconds, so
        // the day decision matches the string overload.
        return formatDateOrTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
    }

    /**
     * 时间格式化为 HH:mm
     *
     * @param time 格式为2016-04-24 15:48:15
     */
    public static String formatTimeOnly(String time) {
        // Null or empty gives an empty string and a parse failure gives null; otherwise the clock
        // time is returned whatever the day.
        if (time == null || "".equals(time)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date createdDate;
        Date currentDate;
        try {
            createdDate = format.parse(time);
            currentDate = Calendar.getInstance().getTime();
        } catch (ParseException e) {
            return null;
        }
        long delta = (currentDate.getTime() - createdDate.getTime()) / 1000;
        long hour = (delta % 86400) / 60;
        return "" + new SimpleDateFormat("HH:mm").format(createdDate);
    }

    /**
     * @param millis 毫秒换算成天，时，分，秒
     */
    public static String formatDuration(long millis) {
        // The sub-second remainder is dropped. Example: 3723000 ms gives total 3723, second 3,
        // minute 2, hour 1, printed 01:02:03.
        long total = (millis) / 1000;

        //秒
        long second = (total) % 60;
        long minute = ((total - second) / 60) % 60;
        // hour is the total hour count, not limited to one day; it is only printed when under 24.
        long hour = ((total - second - 60 * minute) / 3600);
        long day = hour / 24;

        StringBuilder sBuilder = new StringBuilder();
        if (day > 0) {
            // From 24 hours on, only the whole day count is returned, with no unit: 90061000 ms
            // gives hour 25, day 1, so "1".
            return sBuilder.append(day).toString();
        }

        // Each part is padded to two digits, so 5 becomes 05.
        if (hour < 10) {
            sBuilder.append("0").append(hour);
        } else {
            sBuilder.append(hour);
        }
        sBuilder.append(":");

        if (minute < 10) {
            sBuilder.append("0").append(minute);
        } else {
            sBuilder.append(minute);
        }
        sBuilder.append(":");

        if (second < 10) {
            sBuilder.append("0").append(second);
        } else {
            sBuilder.append(second);
        }

        return sBuilder.toString();
    }

    /**
     * 格式：yyyy-MM-dd  <br>
     */
    public static String getToday() {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(now);
    }

    public static String getDateOneWeekAgo() {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Subtracting DAY_OF_YEAR rolls across month and year boundaries.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        return formatter.format(calendar.getTime());
    }

    public static String getDateOneMonthAgo() {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps to the last valid day, so the 31st after a 30-day month moves to the
        // 30th.
        calendar.add(Calendar.MONTH, -1);
        return formatter.format(calendar.getTime());
    }

    public static String getDateThreeMonthsAgo() {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Same clamping as the one-month case, three months back.
        calendar.add(Calendar.MONTH, -3);
        return formatter.format(calendar.getTime());
    }

    /**
     * 格式化时间戳为指定格式
     * @param timestamp 毫秒时间戳
     * @param pattern 格式化模式
     * @return 格式化后的时间字符串
     */
    public static String formatTime(long timestamp, String pattern) {
        try {
            Date date = new Date(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(date);
        } catch (Exception e) {
            // An invalid or null pattern lands here and yields "--" instead of an exception.
            return "--";
        }
    }

    /**
     * 智能格式化时间
     * 1. 如果是今天显示时间 (HH:mm)
     * 2. 如果是今年显示月日 (MM-dd HH:mm)
     * 3. 如果是今年以前显示年月日 (yy-MM-dd)
     * @param timestamp 毫秒时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatSmartTime(long currentTimeMillis, long timestamp) {
        try {
            // 0 is treated as no value and shown as "--".
            if (timestamp == 0) {
                return "--";
            }
            // Both checks use the caller's currentTimeMillis, so one reference time can label a
            // whole list the same way.
            if (isSameDay(timestamp, currentTimeMillis)) {
                return formatTime(timestamp, "HH:mm");
            }
            if (isSameYear(timestamp, currentTimeMillis)) {
                return formatTime(timestamp, "MM-dd HH:mm");
            }
            // Other years show a two-digit year, unlike formatSmartTime(long), which prints four
            // digits.
            return formatTime(timestamp, "yy-MM-dd");
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * 智能格式化时间（字符串格式）
     * 1. 如果是今天显示时间 (HH:mm)
     * 2. 如果是今年显示月日 (MM-dd HH:mm)
     * 3. 如果是今年以前显示年月日 (yyyy-MM-dd)
     * @param timeStr 时间字符串，格式：yyyy-MM-dd HH:mm:ss
     * @return 格式化后的时间字符串
     */
    public static String formatSmartTimeFromString(String timeStr) {
        try {
            if (TextUtils.isEmpty(timeStr)) {
                return "--";
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(timeStr);
            // Delegates to the one-argument formatSmartTime, so the current clock is read there
            // and other years get a four-digit year.
            return formatSmartTime(date.getTime());
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * 格式化时间（简短格式）
     * 1. 如果是今年显示月日 (MM-dd)
     * 2. 如果是今年以前显示年月日 (yyyy-MM-dd)
     * @param timestamp 毫秒时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatDateShort(long timestamp) {
        try {
            if (timestamp == 0) {
                return "--";
            }
            // 如果是今年
            if (isSameYear(timestamp, System.currentTimeMillis())) {
                return formatTime(timestamp, "MM-dd");
            }
            // 如果不是今年，显示完整日期
            return formatTime(timestamp, "yyyy-MM-dd");
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * 智能格式化时间
     * 1. 如果是今天显示时间 (HH:mm)
     * 2. 如果是今年显示月日 (MM-dd HH:mm)
     * 3. 如果是今年以前显示年月日 (yyyy-MM-dd)
     * @param timestamp 毫秒时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatSmartTime(long timestamp) {
        // Unlike the two-argument overload, 0 gets no special case and is formatted as the epoch
        // in the default time zone.
        try {
            // 如果是今天
            if (isSameDay(timestamp, System.currentTimeMillis())) {
                return formatTime(timestamp, "HH:mm");
            }
            // 如果是今年
            if (isSameYear(timestamp, System.currentTimeMillis())) {
                return formatTime(timestamp, "MM-dd HH:mm");
            }
            // 如果不是今年，显示完整日期
            return formatTime(timestamp, "yyyy-MM-dd");
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * 格式化成时分
     * @param currentTimeMillis 毫秒时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatHourMinute(long currentTimeMillis) {
        try {
            // Accepts any epoch millis despite the parameter name.
            return formatTime(currentTimeMillis, "HH:mm");
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * 格式化时间字符串
     * @param timeStr 时间字符串，格式：yyyy-MM-dd HH:mm:ss
     * @param pattern 格式化模式
     * @return 格式化后的时间字符串
     */
    public static String formatDateString(String timeStr, String pattern) {
        try {
            if (TextUtils.isEmpty(timeStr)) {
                return "--";
            }
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A parse failure, a null pattern or an invalid pattern all produce "--".
            Date date = new Date(inputFormat.parse(timeStr).getTime());
            SimpleDateFormat outputFormat = new SimpleDateFormat(pattern);
            return outputFormat.format(date);
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * 获取从指定日期到当前日期的天数
     * @param dateMillis 指定日期的毫秒时间戳
     * @return 天数的字符串表示
     */
    public static String getDaysSince(long dateMillis) {
        // 0 is treated as unknown and counted as day 1.
        if (dateMillis == 0) {
            return String.valueOf(1);
        }

        // 计算天数差异
        long currentTimeMillis = System.currentTimeMillis();
        // The division truncates toward zero, so a start less than a day in the future gives 0,
        // not a negative.
        int days = (int) ((currentTimeMillis - dateMillis) / (1000 * 60 * 60 * 24));

        // 处理负数情况
        if (days < 0) {
            // Only a start at least one full day in the future reaches here.
            return "--";
        }

        // 检查是否正好是整数天
        boolean isExactDay = (int) ((currentTimeMillis - dateMillis) % (1000 * 60 * 60 * 24)) == 0;

        // Partial days round up: 1.5 days gives days 1, not exact, so "2"; exactly 2 days gives
        // "2"; a start a few hours ahead gives 0 + 1, so "1".
        return String.valueOf(isExactDay ? days : days + 1);
    }
}
