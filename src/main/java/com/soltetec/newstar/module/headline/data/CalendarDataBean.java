package com.soltetec.newstar.module.headline.data;

/**
 * One figure of the economic calendar (getCalendarData): when it is published, how important it is
 * (star), and its previous, expected and actual values. affect 0 means a higher value is good news.
 */
public class CalendarDataBean {
    public Long pubTime;
    public Integer star;
    public String country;
    public String timePeriod;
    public String indicatorName;
    public String unit;
    public String previous;
    public String consensus;
    public String actual;
    public int affect;
    public String flagUrl;
}
