/*
 * Declares an empty class with no fields or methods.
 */
package com.soltetec.newstar.module.headline.calendar;

public class CalendarStub {
}
