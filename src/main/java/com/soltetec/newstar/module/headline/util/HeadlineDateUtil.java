/*
 * Turns times into display text, mostly Chinese relative labels such as today, yesterday or N
 * minutes ago, plus a clock time or a date. Times arrive as epoch millis, as Joda DateTime values,
 * or as strings in fixed patterns. Many methods reuse the shared static SimpleDateFormat fields.
 * The helpers isSameDay and isSameYear compare a time with the current date in the device's
 * default calendar. Every method that parses text except formatDateTimeString catches the failure
 * and returns a placeholder such as null, "--", an empty string or 0.
 */
package com.soltetec.newstar.module.headline.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class HeadlineDateUtil {
    /**
     * The trailing 'Z' is quoted, so it is matched as a literal character and never read as a
     * zone. The zone therefore has to be set on the formatter itself.
     */
    private static SimpleDateFormat isoFormat     = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static SimpleDateFormat timeOfDayFormat     = new SimpleDateFormat("HH:mm:ss");
    /**
     * Public formatters that use the default zone and locale; dateFormat and dateOnlyFormat share
     * one pattern.
     */
    public static SimpleDateFormat dateTimeFormat   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat   = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat monthDayFormat   = new SimpleDateFormat("MM-dd");
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat chineseMonthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");

    /**
     * DateFormat.format accepts a Number and reads it as epoch millis, so the long is formatted
     * directly with no Date object.
     */
    public static String formatHourMinute(long time) {
        return hourMinuteFormat.format(time);
    }

    public static String formatDate(long time) {
        return dateOnlyFormat.format(time);
    }

    /**
     * Returns null when the text does not match the ISO pattern. The text is read as UTC. The
     * given format is switched to the device default zone and keeps that zone afterwards.
     */
    public static String formatIsoToTimezone(String text, SimpleDateFormat format) {
        String result = null;
        try {
            // Works on a clone so the shared isoFormat keeps its default zone, which
            // currentIsoTime relies on.
            SimpleDateFormat utcFormat = (SimpleDateFormat) isoFormat.clone();
            // Example on a UTC+8 device: "2018-05-02T08:00:00.000Z" is read as 08:00 UTC, and
            // formatTimeOfDay then prints "16:00:00".
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utcFormat.parse(text);
            format.setTimeZone(TimeZone.getDefault());
            result = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the shared timeOfDayFormat, which is left set to the default zone after the call.
     */
    public static String formatTimeOfDay(String text) {
        return formatIsoToTimezone(text, timeOfDayFormat);
    }


    public static String currentIsoTime() {
        Calendar instance = Calendar.getInstance();
        // Subtracts the zone and DST offsets so that formatting in the default zone prints UTC
        // wall time. For example, 16:00 local at UTC+8 is moved back 8 hours and printed as
        // "...T08:00:00.000Z".
        instance.add(Calendar.MILLISECOND, -(instance.get(Calendar.ZONE_OFFSET) + instance.get(Calendar.DST_OFFSET)));
        long timeInMillis = instance.getTimeInMillis();
        Date date = new Date();
        date.setTime(timeInMillis);
        return isoFormat.format(date);
    }

    public static String formatDateTimeString(String text) {
        // The Joda parse throws IllegalArgumentException when the text does not match, and nothing
        // here catches it.
        DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(text);
        return formatRelativeDateTime(dateTime);
    }

    public static String formatRelativeDateTime(DateTime dateTime) {
        // Shifting the time and testing isToday picks the label. If one day later is today, the
        // time was yesterday; if one day earlier is today, it is tomorrow. Anything else gets the
        // full date.
        if(DateUtils.isToday(dateTime.getMillis())) {
            return "今天 " + dateTime.toString("HH:mm");
        } else if(DateUtils.isToday(dateTime.plusDays(1).getMillis())) {
            return "昨天 " + dateTime.toString("HH:mm");
        } else if(DateUtils.isToday(dateTime.plusDays(-1).getMillis())) {
            return "明天 " + dateTime.toString("HH:mm");
        } else {
            return dateTime.toString("yyyy-MM-dd HH:mm");
        }
    }


    /**
     * Same checks as formatRelativeDateTime, but the fallback leaves out the year.
     */
    public static String formatRelativeDateTimeCn(DateTime dateTime) {
        if(DateUtils.isToday(dateTime.getMillis())) {
            return "今天 " + dateTime.toString("HH:mm");
        } else if(DateUtils.isToday(dateTime.plusDays(1).getMillis())) {
            return "昨天 " + dateTime.toString("HH:mm");
        } else if(DateUtils.isToday(dateTime.plusDays(-1).getMillis())) {
            return "明天 " + dateTime.toString("HH:mm");
        } else {
            return dateTime.toString("MM月dd日 HH:mm");
        }
    }

    public static String formatSmartTime(long time) {
        try {
            DateTime dateTime = new DateTime(time);
            if(DateUtils.isToday(dateTime.getMillis())) {
                return "今天 " + dateTime.toString("HH:mm");
            } else if(DateUtils.isToday(dateTime.plusDays(1).getMillis())) {
                return "昨天 " + dateTime.toString("HH:mm");
            } else if(isSameYear(dateTime.getMillis())) {
                return dateTime.toString("MM月dd日 HH:mm");
            }
            return dateTime.toString("yyyy年MM月");
        } catch(Exception e) {
            return "--";
        }
    }

    public static String tomorrowDate(){
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);
            Date tomorrow = calendar.getTime();
            // Builds its own formatter with the default locale instead of using a shared field.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String tomorrowString = format.format(tomorrow);
        return tomorrowString;
    }

    public static String formatRelativeWithDayBefore(DateTime dateTime) {
        if(DateUtils.isToday(dateTime.getMillis())) {
            return "今天 " + dateTime.toString("HH:mm");
        } else if(DateUtils.isToday(dateTime.plusDays(1).getMillis())) {
            return "昨天 " + dateTime.toString("HH:mm");
        } else if(DateUtils.isToday(dateTime.plusDays(2).getMillis())) {
            // Two days later being today means the time was the day before yesterday.
            return "前天 " + dateTime.toString("HH:mm");
        } else {
            return dateTime.toString("MM月dd日 HH:mm");
        }
    }

    public static String formatRelativeDay(DateTime dateTime) {
        // Uses isSameDay (calendar year plus day of year) rather than DateUtils.isToday; both
        // compare against the current date.
        if(isSameDay(dateTime.getMillis())) {
            return "今天";
        } else if(isSameDay(dateTime.plusDays(1).getMillis())) {
            return "昨天";
        } else if(isSameDay(dateTime.plusDays(2).getMillis())) {
            return "前天";
        } else {
            return dateTime.toString("MM月dd日");
        }
    }

    public static String formatRelativeDayYear(DateTime dateTime) {
        // now is read only for the year comparison in the third branch.
        DateTime now = DateTime.now();
        if(isSameDay(dateTime.getMillis())) {
            return "今天";
        } else if(isSameDay(dateTime.plusDays(1).getMillis())) {
            return "昨天";
        } else if(now.getYear() == dateTime.getYear()) {
            return dateTime.toString("MM月dd日");
        } else {
            return dateTime.toString("yyyy年MM月dd日");
        }
    }

    public static String formatRelativeDayTime(long time) {
        DateTime dateTime = new DateTime(time);
        if(DateUtils.isToday(dateTime.getMillis())) {
            return "今天 " + dateTime.toString("HH:mm");
        } else if(DateUtils.isToday(dateTime.plusDays(1).getMillis())) {
            return "昨天 " + dateTime.toString("HH:mm");
        } else if(DateUtils.isToday(dateTime.plusDays(2).getMillis())) {
            return "前天 " + dateTime.toString("HH:mm");
        } else {
            return dateTime.toString("MM月dd日 HH:mm");
        }
    }

    public static String formatMinutesAgo(DateTime dateTime) {
        String result = "";
        long time = dateTime.toDate().getTime();
        DateTime now = DateTime.now();
        long nowSec = now.toDate().getTime();
        // Step i covers the window [now - i min, now - (i - 1) min). For example, 90 s ago matches
        // i = 2 and gives "2分钟前". Times at or after now, or more than 10 minutes back, match no
        // window and fall through.
        for(int i = 1; i <= 10; i++) {
            long minutesAgo = now.plusMinutes(-i).toDate().getTime();
            // The largest offset is 9 * 60 * 1000 = 540000, so the int arithmetic cannot overflow.
            if(nowSec - (i - 1) * 60 * 1000 > time && time >= minutesAgo) {
                result = i + "分钟前";
                break;
            }
        }
        // Fallback when no window matched: today shows HH:mm, the current year shows MM-dd HH:mm,
        // and other years show only the date.
        if(TextUtils.isEmpty(result)) {
            if(DateUtils.isToday(dateTime.getMillis())) {
                result = dateTime.toString("HH:mm");
            } else {
                if(now.getYear() == dateTime.getYear()) {
                    result = dateTime.toString("MM-dd HH:mm");
                } else {
                    result = dateTime.toString("yyyy-MM-dd");
                }
            }
        }
        return result;
    }

    public static String formatJustNowOrTime(DateTime dateTime) {
        String result = "";
        long time = dateTime.toDate().getTime();
        DateTime now = DateTime.now();
        long nowSec = now.toDate().getTime();
        for(int i = 1; i <= 10; i++) {
            long minutesAgo = now.plusMinutes(-i).toDate().getTime();
            if(nowSec - (i - 1) * 60 * 1000 > time && time >= minutesAgo) {
                // The first minute-window is labelled 刚刚 instead of "1分钟前".
                if(i == 1) {
                    result = "刚刚";
                } else {
                    result = i + "分钟前";
                }
                break;
            }
        }
        // The fallback shows only the clock time, so older days cannot be told apart from today.
        if(TextUtils.isEmpty(result)) {
            return dateTime.toString("HH:mm");
        }
        return result;
    }

    public static String formatRecentTime(DateTime dateTime) {
        String result = "";
        long time = dateTime.toDate().getTime();
        DateTime now = DateTime.now();
        long nowSec = now.toDate().getTime();
        for(int i = 1; i <= 10; i++) {
            long minutesAgo = now.plusMinutes(-i).toDate().getTime();
            if(nowSec - (i - 1) * 60 * 1000 > time && time >= minutesAgo) {
                if(i == 1) {
                    result = "刚刚";
                } else {
                    result = i + "分钟前";
                }
                break;
            }
        }
        // Fallback labels for today, yesterday and the day before; anything older gets month and
        // day in Chinese with the time.
        if(TextUtils.isEmpty(result)) {
            if(DateUtils.isToday(dateTime.getMillis())) {
                result = "今天 " + dateTime.toString("HH:mm");
            } else if(DateUtils.isToday(dateTime.plusDays(1).getMillis())) {
                result = "昨天 " + dateTime.toString("HH:mm");
            } else if(DateUtils.isToday(dateTime.plusDays(2).getMillis())) {
                result = "前天 " + dateTime.toString("HH:mm");
            } else {
                result = dateTime.toString("MM月dd日 HH:mm");
            }
        }
        return result;
    }

    public static String formatRelativeString(String time, boolean isWithTime){
        String date = "--";
        SimpleDateFormat dateFormat;
        try {
            if (isWithTime) {
                // isWithTime selects the pattern the input must match.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            // DateFormat.parse(String) does not have to consume the whole string, so trailing text
            // after a match is ignored. Any failure leaves the result as "--".
            DateTime dateTime = new DateTime(dateFormat.parse(time).getTime());
            DateTime now = DateTime.now();
            if (isWithTime) {
                if (DateUtils.isToday(dateTime.getMillis())){
                    date = dateTime.toString("HH:mm");
                } else {
                    if (now.getYear() == dateTime.getYear()){
                        date = dateTime.toString("MM-dd HH:mm");
                    } else {
                        date = dateTime.toString("yyyy-MM-dd");
                    }
                }
            } else {
                if (now.getYear() == dateTime.getYear()){
                    date = dateTime.toString("MM-dd");
                } else {
                    date = dateTime.toString("yyyy-MM-dd");
                }
            }
        } catch (Exception e) {

        }
        return date;
    }

    public static String formatCompactDate(String compact) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            // For example, "20180502" is reformatted through the shared dateFormat as
            // "2018-05-02".
            return HeadlineDateUtil.dateFormat.format(dateFormat.parse(compact).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "--";
    }

    public static String formatTimeAgoString(String time) {
        String result = "--";
        try {
            long date = dateTimeFormat.parse(time).getTime();
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - date;
            // A future time gives a negative diff and also lands here as 刚刚.
            if(diff < 60 * 1000) {
                result = "刚刚";
            } else if(diff < 3600 * 1000) {
                // Integer division rounds down, so 125 s gives "2分钟前".
                result = diff / (60 * 1000) + "分钟前";
            } else if(isSameDay(date)) {
                result = hourMinuteFormat.format(date);
            } else if(isSameYear(date)) {
                result = monthDayTimeFormat.format(date);
            } else {
                result = dateFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /* format时间为2018-05-02的string*/
    public static String formatTimeAgoDate(String time) {
        String result = "--";
        try {
            // A date-only string parses to local midnight, so the minute labels apply only during
            // the first hour after that midnight. Later on the same day the result is MM-dd.
            long date = dateFormat.parse(time).getTime();
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - date;
            if(diff < 60 * 1000) {
                result = "刚刚";
            } else if(diff < 3600 * 1000) {
                result = diff / (60 * 1000) + "分钟前";
            } else if(DateUtils.isToday(date)) {
                result = monthDayFormat.format(date);
            } else if(isSameYear(date)) {
                result = monthDayFormat.format(date);
            } else {
                result = dateFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatTimeAgo(long time) {
        String result = "--";
        long diff = System.currentTimeMillis() - time;
        try {
            // Under one minute gives "1分钟前", not 刚刚.
            if(diff < 60 * 1000) {
                result = "1分钟前";
            } else if(diff < 3600 * 1000) {
                result = diff / (60 * 1000) + "分钟前";
            } else if(isSameDay(time)) {
                result = hourMinuteFormat.format(time);
            } else if(isSameYear(time)) {
                result = monthDayTimeFormat.format(time);
            } else {
                result = dateFormat.format(time);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatChineseMonthDayTime(long time) {
        String result = "--";
        try {
            result = chineseMonthDayTimeFormat.format(time);
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatTimeAgoShort(long time) {
        String result = "--";
        long diff = System.currentTimeMillis() - time;
        try {
            if(diff < 60 * 1000) {
                result = "1分钟前";
            } else if(diff < 3600 * 1000) {
                result = diff / (60 * 1000) + "分钟前";
            } else if(isSameDay(time)) {
                result = hourMinuteFormat.format(time);
            } else if(isSameYear(time)) {
                // Same as formatTimeAgo, except that times in the current year show only month and
                // day.
                result = monthDayFormat.format(time);
            } else {
                result = dateFormat.format(time);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatDateOrTime(long time) {
        String result = "--";
        try {
            // No minute labels here: today gives HH:mm, the current year gives MM-dd HH:mm, and
            // other years give the date.
            if(isSameDay(time)) {
                result = hourMinuteFormat.format(time);
            } else if(isSameYear(time)) {
                result = monthDayTimeFormat.format(time);
            } else {
                result = dateFormat.format(time);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isSameYear(long time) {
        Calendar calendar = Calendar.getInstance();
        // The current year is read before setTime replaces the calendar's time with the argument.
        int year = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date(time));
        return year == calendar.get(Calendar.YEAR);
    }

    public static boolean isSameDay(long time) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(new Date(time));
        // Year and day of year must both match, so the same day-of-year number in another year is
        // not counted as today.
        return year == calendar.get(Calendar.YEAR) && day == calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        // Clears the time fields in the default zone, giving local midnight of that day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long endOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        // Sets the last millisecond of the local day, so startOfDay..endOfDay covers the whole
        // day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * @param originTime yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimeOrDate(String originTime) {
        try {
            // Today gives HH:mm, the current year gives MM-dd HH:mm, and other years give
            // yyyy-MM-dd. A parse failure returns an empty string.
            DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(originTime);
            if (DateUtils.isToday(dateTime.getMillis())) {
                return dateTime.toString("HH:mm");
            } else if (isSameYear(dateTime.getMillis())) {
                return dateTime.toString("MM-dd HH:mm");
            } else if (!isSameYear(dateTime.getMillis())) {
                return dateTime.toString("yyyy-MM-dd");
            } else {
                return dateTime.toString("yyyy-MM-dd HH:mm");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatShortTimestamp(long time) {
        try {
            // Returns "--" only if formatting throws.
            if (DateUtils.isToday(time)){
                return hourMinuteFormat.format(time);
            }
            if (isSameYear(time)){
                return monthDayTimeFormat.format(time);
            }
            if (!isSameYear(time)){
                return dateFormat.format(time);
            }
        } catch (Exception e) {
        }
        return "--";
    }


    public static String formatDateOnly(String originTime) {
        try {
            DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(originTime);
            // Drops the time part; an unparseable input gives an empty string.
            return dateTime.toString("yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static long parseTimeMillis(String timeStr, SimpleDateFormat dateFormat) {
        try {
            return dateFormat.parse(timeStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 on failure, which cannot be told apart from the epoch start itself.
        return 0;
    }

    public static String formatDateTime(long time) {
        String result = "--";
        try {
            result = dateTimeFormat.format(time);
        } catch (Exception e) {
        }
        return result;
    }
}
