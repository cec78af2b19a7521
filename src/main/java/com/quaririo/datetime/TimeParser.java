package com.quaririo.datetime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parse a flexible time entry into a Date.
 *
 * <p>Flexible time entries include: 23:12, 11:12pm, 11:12 p.m., 14:12, 2.12.43pm,
 * 10 12 04, "noon", "midnight"
 */
public final class TimeParser {

    /**
     * Parses a flexible time entry and applies it to the day of timeOfDay.
     */
    public static Date parseTime(String time, Date timeOfDay) {
        return parseTimeOfDay(time, timeOfDay);
    }

    /**
     * Parses a flexible time entry and applies it to the day of timeOfDay.
     * Missing or invalid parts fall back to noon, zero minutes and zero seconds.
     */
    public static Date parseTimeOfDay(String time, Date timeOfDay) {
        int hour = 12;  // default to noon
        int min = 0;
        int sec = 0;

        // Uppercase, insert spaces between digits and letters,
        // remove and take note of a PM suffix,
        // and turn other separators into spaces.
        StringBuilder target = new StringBuilder(time.trim().toUpperCase(Locale.US));

        // Separate digits and letters on target
        separateLetterDigit(target);

        // Remove and note a PM suffix
        boolean pm = stripPmSuffix(target);
        boolean am = target.toString().endsWith(" AM") || target.toString().endsWith(" A.M.");

        // All separators are spaces
        normalizeSeparators(target);

        Date newTime;
        // Year, month and date come from timeOfDay; only the time fields are replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(timeOfDay);

        // Split on contiguous separators
        String[] stringArray = target.toString().split("  *");

        // Attempt to match specific word entries
        if (stringArray.length == 1) {
            // Words are recognized only as the whole entry.
            String enter = stringArray[0];
            if (enter.equals("NOON") || enter.equals("MIDDAY")) {
                stringArray[0] = "12";
                pm = true;
            } else if (enter.equals("MIDNIGHT")) {
                stringArray[0] = "0";
            }
        }

        // Parse out hour
        boolean hourTyped = false;
        if (stringArray.length >= 1) {
            try {
                hour = Integer.parseInt(stringArray[0]);
                hourTyped = true;
                // An out-of-range hour becomes 0, not the noon default.
                if (hour < 0 || hour > 23) {
                    hour = 0;
                }
            } catch (NumberFormatException ignore) {
            }
        }

        // Parse out minutes
        if (stringArray.length >= 2) {
            try {
                min = Integer.parseInt(stringArray[1]);
                if (min < 0 || min > 59) {
                    min = 0;
                }
            } catch (NumberFormatException ignore) {
            }
        }

        // Parse out seconds
        if (stringArray.length >= 3) {
            // As a third token, an AM marker fails to parse and leaves seconds at 0. Any later
            // tokens are ignored.
            try {
                sec = Integer.parseInt(stringArray[2]);
                if (sec < 0 || sec > 59) {
                    sec = 0;
                }
            } catch (NumberFormatException ignore) {
            }
        }

        // Allow 0-12 integer outputs to work in 24-hour times
        if ((hour < 12) && pm) {
            // For example, 11:12 PM gives 23:12. 12 PM and hours above 11 are unchanged.
            hour = hour + 12;
        }

        // With an AM marker, or in 12-hour locales, a typed 12 without PM means midnight
        if ((hour == 12) && !pm && hourTyped
                && (am || new SimpleDateFormat().toLocalizedPattern().endsWith("a"))) {
            // The noon default is not typed, so it stays 12.
            hour = 0;
        }

        // Apply the hour, min:sec
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DATE), hour, min, sec);
        // This forces the fields set above to resolve into an instant and recomputes every field
        // from it. MILLISECOND is never set, so it keeps the value from timeOfDay.
        calendar.setTimeInMillis(calendar.getTimeInMillis());

        newTime = calendar.getTime();

        return newTime;
    }

    // Insert spaces between groups of digits and groups of letters
    private static void separateLetterDigit(StringBuilder timeBuilder) {
        // The loop walks backwards so an inserted space never shifts characters still to be
        // visited.
        for (int position = timeBuilder.length() - 1; position > 0; position--) {
            char thisChar = timeBuilder.charAt(position);
            char prevChar = timeBuilder.charAt(position - 1);

            // Insert space between letter and digit
            if ((isUpperLetter(thisChar) && isDigit(prevChar))
                    || (isDigit(thisChar) && isUpperLetter(prevChar))) {
                timeBuilder.insert(position, ' ');
            }
        }
    }

    // Replace everything but digits, letters, spaces, '-' and '+' with a space
    private static void normalizeSeparators(StringBuilder timeBuilder) {
        for (int position = timeBuilder.length() - 1; position >= 0; position--) {
            char timeChar = timeBuilder.charAt(position);
            if (timeChar != ' ' && timeChar != '-' && timeChar != '+' && !isUpperLetter(timeChar)
                    && !isDigit(timeChar)) {
                timeBuilder.replace(position, position + 1, " ");
            }
        }
    }

    private static boolean isUpperLetter(char ch) {
        boolean value = (ch >= 'A' && ch <= 'Z');
        return value;
    }

    private static boolean isDigit(char ch) {
        boolean value = (ch >= '0' && ch <= '9');
        return value;
    }

    /**
     * This is called after separateLetterDigit, so "11:12PM" ends in " PM", and before
     * normalizeSeparators, so "P.M." keeps its dots. Only a trailing marker counts, and AM is
     * never stripped.
     */
    private static boolean stripPmSuffix(StringBuilder timeBuilder) {
        int dateLength = timeBuilder.length();
        String dateString = timeBuilder.toString();
        if (dateString.endsWith(" PM")) {
            timeBuilder.delete(dateLength - 3, dateLength);
        } else if (dateString.endsWith(" P.M.")) {
            timeBuilder.delete(dateLength - 5, dateLength);
        } else {
            return false;
        }
        return true;
    }
}
