/*
 * Builds date strings and weekday labels for calendar screens, mostly in the unpadded form
 * "yyyy-M-d", such as "2017-3-7". getTodayDate produces today's string in that form, and
 * getWeekdayLabel compares its input with that string to choose 今天. The list builders
 * (getNext7Dates, getPrevious7Dates and the two 30-day ranges) step a Calendar one day at a time
 * and label each date through getWeekdayLabel. Several methods write the shared static year, month
 * and day fields as scratch space.
 */
package com.soltetec.newstar.module.headline.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DateUtils2 {

    /**
     * year, month and day are overwritten by getTodayMonthDay, getTodayDate and
     * getUpcomingWeekLabels on every call, including each call that getWeekdayLabel makes to
     * getTodayDate, so they hold whatever the latest call wrote.
     */
    private static String year;
    private static String month;
    private static String day;
    private static String date;

    /**
     * 读取当前系统时间
     *
     * @return 格式：月X日
     */
    public static String getTodayMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // Setting the zone makes the YEAR, MONTH and DATE fields read below reflect the current
        // instant in UTC+8, whatever the device zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = String.valueOf(calendar.get(Calendar.YEAR));
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        day = String.valueOf(calendar.get(Calendar.DATE));
        //判断天数是否超过当前月份，否则解析异常
        if (Integer.parseInt(day) > getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month))) {
            day = String.valueOf(getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month)));
        }

        // There is no zero padding, so 7 March gives "3月7日".
        return month + "月" + day + "日";
    }

    /**
     * 读取当前系统时间
     *
     * @return 2017-3-17格式
     */
    public static String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = String.valueOf(calendar.get(Calendar.YEAR));
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        day = String.valueOf(calendar.get(Calendar.DATE));

        //判断天数是否超过当前月份，否则解析异常
        if (Integer.parseInt(day) > getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month))) {
            day = String.valueOf(getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month)));
        }

        // Unpadded, for example "2017-3-7", to match the "yyyy-M-d" strings built elsewhere,
        // because getWeekdayLabel detects today by plain string equality.
        return year + "-" + month + "-" + day;
    }

    /**
     * 根据日期对象获取对应的星期标签
     *
     * @param date 日期
     * @return 格式如周五
     */
    public static String getWeekdayLabel(String date) {
        // Only an exact string match counts as today: a padded "2017-03-07" never equals
        // getTodayDate's output, so it falls through and gets a weekday name even when it is
        // today. A null date throws NullPointerException here.
        if (date.equals(getTodayDate())) {
            return "今天";
        } else {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M-d");
            Calendar calendar = Calendar.getInstance();
            try {
                // If parsing fails, the exception is only printed and the calendar keeps the
                // current time, so an unparseable string gets today's weekday name rather than 今天.
                calendar.setTime(sdf1.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                return "周日";
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                return "周一";
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                return "周二";
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                return "周三";
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                return "周四";
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                return "周五";
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                return "周六";
            } else {
                return "今天";
            }
        }
    }

    /**
     * 获取当前日期接下来的7天日期标签集合，格式：X月X日
     */
    public static List<String> getUpcomingWeekLabels() {
        // Returns 7 labels from today onward. Calendar.add rolls over month ends, so 31 January is
        // followed by "2月1日".
        List<String> mDate = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        for (int i = 0; i < 7; i++) {
            year = String.valueOf(calendar.get(Calendar.YEAR));
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            day = String.valueOf(calendar.get(Calendar.DATE));

            if (Integer.parseInt(day) > getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month))) {
                day = String.valueOf(getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month)));
            }
            mDate.add(month + "月" + day + "日");
            calendar.add(Calendar.DATE, 1);
        }
        return mDate;
    }

    /**
     * 以7天为单位划分其星期标签集合
     */
    public static List<String> getWeekdayLabels() {
        List<String> mLabels = new ArrayList<>();
        // Each element calls getTodayDate again and overwrites the static fields as it does so.
        for (String date : getNext7Dates()) {
            String label;
            if (date.equals(getTodayDate())) {
                label = "今天";
            } else {
                label = getWeekdayLabel(date);
            }
            mLabels.add(label);
        }
        return mLabels;
    }

    /**
     * 获取当前日期接下来的7天日期集合
     */
    public static List<String> getNext7Dates() {
        List<String> mDate = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        // Today comes first, then six following days, for 7 entries. The GMT+8 calendar drives
        // only the day stepping, while format renders each instant in the formatter's default
        // zone.
        mDate.add(sdf.format(calendar.getTime()));
        for (int i = 0; i < 6; i++) {
            calendar.add(Calendar.DATE, 1);
            mDate.add(sdf.format(calendar.getTime()));
        }
        return mDate;
    }

    /**
     * 获取当前日期及之前6天的日期集合
     */
    public static List<String> getPrevious7Dates() {
        List<String> mDate = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        // Today comes first, then six earlier days in descending order.
        mDate.add(sdf.format(calendar.getTime()));
        for (int i = 0; i < 6; i++) {
            calendar.add(Calendar.DATE, -1);
            mDate.add(sdf.format(calendar.getTime()));
        }
        return mDate;
    }

    /**
     * 获取当前日期前15天、后14天的日期集合，格式：日期|星期标签
     */
    public static String[] getDateRangeAroundToday() {
        // Gives 30 entries in ascending order: today sits at index 15, preceded by 15 earlier days
        // and followed by 14 later ones.
        List<String> mDates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        String today = sdf.format(calendar.getTime());
        mDates.add(today + "|" + getWeekdayLabel(today));
        //向后推14天
        for (int i = 0; i < 14; i++) {
            calendar.add(Calendar.DATE, 1);
            String date = sdf.format(calendar.getTime());
            mDates.add(date + "|" + getWeekdayLabel(date));
        }
        //先回到前一天，再逐天向前插入
        for (int j = -15; j < 0; j++) {
            // After the forward loop the calendar stands at today+14, so the first step of -15
            // lands on today-1, and each later step of -1 reaches today-2 and so on down to
            // today-15. Inserting each entry at index 0 makes the earliest date end up first.
            int index = j == -15 ? j : -1;
            calendar.add(Calendar.DATE, index);
            String date = sdf.format(calendar.getTime());
            mDates.add(0, date + "|" + getWeekdayLabel(date));
        }
        String[] dateArray = new String[mDates.size()];
        mDates.toArray(dateArray);
        return dateArray;
    }


    /**
     * 获取指定日期前15天、后14天的日期集合，格式：日期|星期标签
     */
    public static String[] getDateRangeAround(String datePar) {
        List<String> mDates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        // datePar must be three dash-separated integers, or parsing throws NumberFormatException
        // or ArrayIndexOutOfBoundsException. The month is reduced by one because Calendar months
        // start at 0.
        int startYear = Integer.parseInt(datePar.split("-")[0]);
        int startMonth = Integer.parseInt(datePar.split("-")[1]) - 1;
        int startDat = Integer.parseInt(datePar.split("-")[2]);
        calendar.set(startYear, startMonth, startDat);
        // The input string is stored unchanged, so a padded datePar stays padded at index 15 while
        // its neighbours are unpadded, and its label follows the equality rule in getWeekdayLabel.
        String today = datePar;
        mDates.add(today + "|" + getWeekdayLabel(today));
        //向后推14天
        for (int i = 0; i < 14; i++) {
            calendar.add(Calendar.DATE, 1);
            String date = sdf.format(calendar.getTime());
            mDates.add(date + "|" + getWeekdayLabel(date));
        }
        //先回到前一天，再逐天向前插入
        for (int j = -15; j < 0; j++) {
            int index = j == -15 ? j : -1;
            calendar.add(Calendar.DATE, index);
            String date = sdf.format(calendar.getTime());
            mDates.add(0, date + "|" + getWeekdayLabel(date));
        }
        String[] dateArray = new String[mDates.size()];
        mDates.toArray(dateArray);
        return dateArray;
    }

    // 2017-3-7 --> 2017-03-07
    private static String padDateParts(String date) {
        String year = date.split("-")[0];
        String month = date.split("-")[1];

        String day = date.split("-")[2];

        // Only one-digit parts get a leading zero, so "2017-3-7" becomes "2017-03-07".
        if (month.length() != 2) {
            month = "0" + month;
        }
        if (day.length() != 2) {
            day = "0" + day;
        }
        return year + "-" + month + "-" + day;
    }

    /**
     * 获取指定月的天数
     *
     * @return int
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Clearing the fields first stops the current day of month from spilling into a shorter
        // month when the month is set.
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // Takes a 1-based month: (2016, 2) gives 29 and (2017, 2) gives 28.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
