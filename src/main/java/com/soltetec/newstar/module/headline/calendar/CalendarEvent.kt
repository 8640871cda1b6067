/*
 * Carries one EventType value that is posted on the EventBus.
 */
package com.soltetec.newstar.module.headline.calendar

class CalendarEvent(var result: EventType)
