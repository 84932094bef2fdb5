package com.elmetia.scannerbet.dto.calendar;

/**
 * Common type of the calendar rows: CalendarHeader and CalendarEvents.
 */
public abstract class CalendarList {
}
