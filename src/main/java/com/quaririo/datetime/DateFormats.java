/*
 * Renders dates and times as display strings whose field order follows the default locale:
 * month-first with US month names when usesMonthFirst reports it, day-first with UK names
 * otherwise. formatDate and formatDateWithEra both go through formatDateInternal, which picks an
 * era-bearing pattern only for BC dates, while formatTime picks 12- or 24-hour output from the
 * default locale's own pattern.
 */
package com.quaririo.datetime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/** Date string utilities with built-in American/European format handling. */
public class DateFormats {

    /**
     * A new formatter is built on each call, and the fixed Locale sets the month and weekday names
     * whatever the default locale is; only the field order follows the default locale.
     */
    private static DateFormat buildDateFormat(boolean printDay) {
        if (usesMonthFirst()) {
            return new SimpleDateFormat(printDay ? "MMM d',' yyyy, EEE" : "MMM d',' yyyy", Locale.US);
        } else {
            return new SimpleDateFormat(printDay ? "d MMM yyyy, EEE" : "d MMM yyyy", Locale.UK);
        }
    }

    /**
     * Uses "y" rather than "yyyy" together with the era, so a BC year prints without zero padding,
     * followed by the era label.
     */
    private static DateFormat buildDateFormatWithEra(boolean printDay) {
        if (usesMonthFirst()) {
            return new SimpleDateFormat(printDay ? "MMM d',' y GGG, EEE" : "MMM d',' y GGG", Locale.US);
        } else {
            return new SimpleDateFormat(printDay ? "d MMM y GGG, EEE" : "d MMM y GGG", Locale.UK);
        }
    }

    /**
     * Formats the 21st of the current month in the default locale's short style; because 21 cannot
     * be a month, a slash-separated result starting with "21" means day-first. Without a slash,
     * the answer falls back to whether the default country is US.
     */
    private static boolean usesMonthFirst() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 21);
        DateFormat format = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        Date date = calendar.getTime();
        String strangeDate = format.format(date.getTime());
        if (strangeDate.contains("/")) {
            return !strangeDate.startsWith("21");
        }
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.equalsIgnoreCase("us");
    }

    /**
     * Passes true, so the weekday suffix is included; the era appears only for BC dates.
     */
    public static String formatDate(Date date) {
        return formatDateInternal(date, true);
    }

    /**
     * Passes false, so no weekday is printed; as in formatDate, the era pattern is used only when
     * the date falls in BC.
     */
    public static String formatDateWithEra(Date date) {
        return formatDateInternal(date, false);
    }

    /** @param printDay Add day of week, e.g ", Mon" to the date */
    private static String formatDateInternal(Date date, boolean printDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.ERA) == GregorianCalendar.BC
                ? buildDateFormatWithEra(printDay).format(date)
                : buildDateFormat(printDay).format(date);
    }

    public static String formatTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String result;
        SimpleDateFormat format;
        // A default-locale pattern ending in the AM/PM marker "a" is taken as a 12-hour locale; in
        // both branches the seconds are dropped when they are zero, so 14:05:00 prints as "2:05
        // PM" or "14:05".
        if (new SimpleDateFormat().toLocalizedPattern().endsWith("a")) {
            if (calendar.get(Calendar.SECOND) == 0) {
                format = new SimpleDateFormat("h:mm a", Locale.US);
            } else {
                format = new SimpleDateFormat("h:mm:ss a", Locale.US);
            }
        } else {
            if (calendar.get(Calendar.SECOND) == 0) {
                format = new SimpleDateFormat("HH:mm", Locale.US);
            } else {
                format = new SimpleDateFormat("HH:mm:ss", Locale.US);
            }
        }
        result = format.format(date);
        return result;
    }
}
