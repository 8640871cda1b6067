package com.soltetec.newstar.module.headline.data;

/** One event of the economic calendar (getCalendarEvents). */
public class CalendarEventBean {
    public Long eventTime;
    public String eventContent;
    public Integer star;
    public String flagUrl;
}
