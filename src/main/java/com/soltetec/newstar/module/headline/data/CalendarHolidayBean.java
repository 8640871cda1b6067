package com.soltetec.newstar.module.headline.data;

/** One market closed on a day (getCalendarHolidays). */
public class CalendarHolidayBean {
    public String country;
    public String name;
    public String exchangeName;
    public String restNote;
    public String flagUrl;
}
