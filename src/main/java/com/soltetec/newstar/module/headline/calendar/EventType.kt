package com.soltetec.newstar.module.headline.calendar

/**
 * The calendar's kinds of page (DATA_PAGE, EVENT_PAGE, HOLIDAY_PAGE: the value travels as a page's
 * "pageType" argument), the failures its view models report (DATA, EVENT, HOLIDAY) and the day tab
 * refreshes that a picked date asks for (NOTIFY_TAB_*), carried by CalendarEvent.
 */
enum class EventType(val value: String) {
    DATA("data"),
    EVENT("event"),
    HOLIDAY("holiday"),
    DATA_PAGE("data_page"),
    EVENT_PAGE("event_page"),
    HOLIDAY_PAGE("holiday_page"),
    NOTIFY_TAB_DATA("notify_tab_data"),
    NOTIFY_TAB_EVENT("notify_tab_event"),
    NOTIFY_TAB_HOLIDAY("notify_tab_holiday")
}
