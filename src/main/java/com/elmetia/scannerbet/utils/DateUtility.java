/*
 * Converts between Date, LocalDate, Calendar and strings, using a fixed set of day-month-year and
 * time patterns. Every method builds a fresh SimpleDateFormat, or a DateTimeFormatter for
 * LocalDate, with the caller's locale, and that locale decides month names in the textual
 * patterns. The string-to-string converters parse with one pattern through the private
 * getDateFromString overload and reformat with another through dateToString. A string that does
 * not fit the input pattern surfaces as ParseException to the caller.
 */
package com.elmetia.scannerbet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtility {

    /**
     * Package-private constructor; every method here is static.
     */
    DateUtility() {

    }

    private static final String FORMAT_DATE_MYSQL = "yyyy-MM-dd";
    private static final String FORMAT_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_DATE = "dd/MM";
    private static final String FORMAT_DATE_CALENDAR = "dd.MM";
    /**
     * MMM yields the locale's abbreviated month name, and the trailing dot is literal, so an
     * English locale gives text like "5 Mar.".
     */
    private static final String FORMAT_DATE_DAY_MONTH = "d MMM.";
    private static final String FORMAT_DATE_SPECIAL = "d MMMM yyyy";
    private static final String FORMAT_DATE_NORMAL = "dd/MM/yyyy";
    private static final String FORMAT_TIME = "HH:mm";
    private static final String FORMAT_DATE_EVENT = "d MMM yyyy";

    /**
     * Expects the full timestamp pattern, so a string holding only the date part fails with
     * ParseException because the time fields are missing.
     */
    public static Date getDateFromString(String dateString, Locale locale) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIMESTAMP, locale);
        return sdf.parse(dateString);
    }

    public static String getStringMysqlToDate(final Date date, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIMESTAMP, locale);
        return sdf.format(date);
    }

    public static String getSpecialFormatDate(LocalDate date, Locale locale) {
        return date.format(DateTimeFormatter.ofPattern(FORMAT_DATE_SPECIAL, locale));
    }

    /**
     * DateFormat.parse(String) may stop before the end of the text, so characters after a
     * successful match are ignored rather than rejected.
     */
    private static Date getDateFromString(String dateString, Locale locale, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        return sdf.parse(dateString);
    }

    public static String getDateStringFromDateEspecial(Date date, Locale locale) {
        return dateToString(date, locale, FORMAT_DATE_DAY_MONTH);
    }

    public static String getDateStringFromDate(Date date, Locale locale) {
        return dateToString(date, locale, FORMAT_DATE);
    }

    public static String getTimeStringFromDate(Date date, Locale locale) {
        return dateToString(date, locale, FORMAT_TIME);
    }

    public static String getDateCalendarView(Date date, Locale locale) {
        return dateToString(date, locale, FORMAT_DATE_CALENDAR);
    }

    /**
     * Reorders dd/MM/yyyy input into yyyy-MM-dd. Single-digit days or months are accepted on parse
     * and come out zero-padded.
     */
    public static String dateToStringMysqlFormat(String dateString, Locale locale) throws ParseException {
        return dateToString(getDateFromString(dateString, locale, FORMAT_DATE_NORMAL), locale, FORMAT_DATE_MYSQL);
    }

    /**
     * Inverse of dateToStringMysqlFormat: yyyy-MM-dd in, dd/MM/yyyy out.
     */
    public static String stringMysqlFormatToDatePickerFormat(String dateString, Locale locale) throws ParseException {
        return dateToString(getDateFromString(dateString, locale, FORMAT_DATE_MYSQL), locale, FORMAT_DATE_NORMAL);
    }

    public static String stringMysqlFormatToEventFormat(String dateString, Locale locale) throws ParseException {
        return dateToString(getDateFromString(dateString, locale, FORMAT_DATE_MYSQL), locale, FORMAT_DATE_EVENT);
    }

    public static String getStringFromCalendar(Calendar date, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_NORMAL, locale);
        return sdf.format(date.getTime());
    }

    /**
     * month is zero-based as in Calendar.set, so month 0 prints as 01. The hour and minute fields
     * keep the current time but are not part of the output pattern.
     */
    public static String getStringFromDayMonthYear(int day, int month, int year, Locale locale) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_NORMAL, locale);
        return sdf.format(cal.getTime());
    }

    /**
     * Builds a new formatter on each call, since a SimpleDateFormat instance keeps mutable parse
     * and format state.
     */
    private static String dateToString(Date date, Locale locale, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        return sdf.format(date);
    }
}
