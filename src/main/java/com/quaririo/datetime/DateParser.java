/*
 * Turns a loosely typed date entry into a Calendar by rewriting it in a StringBuilder through a
 * fixed sequence of steps and then assigning the resulting tokens to calendar fields. parseDate
 * uppercases the text, splits letters from digits, removes ordinal, old-style, new-style and era
 * suffixes while noting which were present, and turns the remaining punctuation into spaces. The
 * tokens then feed parseYear and setMonthAndDay, and any field not given keeps its current-date
 * value. Finally, old-style or new-style markers reinterpret the fields in a pure Julian or pure
 * Gregorian calendar when they disagree with the default cutover.
 */
package com.quaririo.datetime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Parse a flexible date entry into a Calendar.
 *
 * Flexible entries include: dd/mm/yyyy, dd.mm.yyyy, dd-mm-yyyy, "21 Nov 1921".
 */
public class DateParser {

    /**
     * True when the date is on or after the cutover of a default GregorianCalendar, that is, when
     * the default calendar already reads its fields as Gregorian.
     */
    public static boolean isAfterGregorianChange(Date date) {
        boolean afterGregorianChange = new GregorianCalendar().getGregorianChange()
                .compareTo(date) <= 0;
        return afterGregorianChange;
    }

    public static Calendar parseDate(String date) {
        // Uppercasing with Locale.US keeps the later ASCII letter checks and suffix comparisons
        // independent of the default locale.
        StringBuilder dateBuilder = new StringBuilder(date.trim().toUpperCase(Locale.US));
        // Must run before suffix removal, so that "21ST" becomes "21 ST" and "44BC" becomes "44
        // BC", giving the space-prefixed suffixes something to match.
        separateLetterDigit(dateBuilder);
        stripOrdinalSuffixes(dateBuilder);
        // Each stripper looks only at the current end of the text, and they run in this order, so
        // "44 BC OS" works: OS is removed first, which exposes BC.
        boolean isOldStyle = stripOsSuffix(dateBuilder);
        boolean isNewStyle = stripNsSuffix(dateBuilder);
        boolean isAD = stripCeSuffix(dateBuilder);
        boolean isBC = stripBceSuffix(dateBuilder);
        boolean eraSpecified = isAD || isBC;
        // Runs after suffix stripping because dotted forms such as " B.C." are matched with their
        // periods still in place.
        normalizeSeparators(dateBuilder);
        // Starts at the current date and time, so any field the entry does not supply keeps
        // today's value.
        Calendar calendar = Calendar.getInstance();
        // The regex splits on runs of one or more spaces, so "21  NOV" yields two tokens.
        String[] dateArray = dateBuilder.toString().split("  *");

        switch (dateArray.length) {
            case 0:  // Empty entry - leave date at current date
                break;
            // A non-numeric single token leaves the calendar at the current date.
            case 1:  // Day of month only
                try {
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArray[0]));
                } catch (NumberFormatException ignored) {
                    // safely ignore
                }
                break;
            // Two tokens give the month and day in either order, and the year stays current.
            case 2:
                setMonthAndDay(calendar, dateArray[0], dateArray[1]);
                break;
            default:  // As much as possible from the date entry
                // Only the first three tokens are used; any further tokens, such as an
                // unrecognized trailing word, are ignored.
                int year = parseYear(dateArray[2], eraSpecified);
                calendar.set(Calendar.YEAR, year);
                setMonthAndDay(calendar, dateArray[0], dateArray[1]);
                break;
        }
        // With an era marker, parseYear keeps the number as written, so "44 BC" gives year 44 in
        // the BC era here.
        if (isBC) {
            calendar.set(Calendar.ERA, GregorianCalendar.BC);
        }
        // The style markers act only when they disagree with the default calendar: OS on a date
        // the default reads as Gregorian, or NS on one it reads as Julian.
        boolean afterGregorianChange = isAfterGregorianChange(calendar.getTime());
        if (isOldStyle && afterGregorianChange) {
            GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
            // A cutover at the largest Date makes this calendar purely Julian, so copying year,
            // month, day and era and taking its millis gives the instant of that Julian date; gc
            // keeps the current time of day.
            gc.setGregorianChange(new Date(Long.MAX_VALUE));
            gc.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            gc.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            gc.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
            gc.set(Calendar.ERA, calendar.get(Calendar.ERA));
            calendar.setTimeInMillis(gc.getTimeInMillis());

        } else {
            if (isNewStyle && !afterGregorianChange) {
                GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
                // Mirror of the old-style case: a cutover at the smallest Date makes the calendar
                // proleptic Gregorian, so the fields are read as a Gregorian date even before the
                // default cutover.
                gc.setGregorianChange(new Date(Long.MIN_VALUE));
                gc.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                gc.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                gc.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                gc.set(Calendar.ERA, calendar.get(Calendar.ERA));
                calendar.setTimeInMillis(gc.getTimeInMillis());
            }
        }
        return calendar;
    }

    // Insert a space between adjacent letters and digits
    private static void separateLetterDigit(StringBuilder dateBuilder) {
        // Walks from the end so that an inserted space shifts only characters already visited.
        for (int position = dateBuilder.length() - 1; position > 0; position--) {
            char thisChar = dateBuilder.charAt(position);
            char prevChar = dateBuilder.charAt(position - 1);
            if ((isUpperLetter(thisChar) && isDigit(prevChar)) || (isDigit(thisChar) && isUpperLetter(prevChar))) {
                dateBuilder.insert(position, ' ');
            }
        }
    }

    // Replace everything but digits, letters, spaces, a sign ('-' or '+' at the start of a token) with a space
    private static void normalizeSeparators(StringBuilder dateBuilder) {
        // Walking backwards leaves the character before each position still unreplaced, so the
        // sign test sees the original text; "21-11-1921" becomes "21 11 1921", while "15 MAR -44"
        // keeps its minus sign for parseInt.
        for (int position = dateBuilder.length() - 1; position >= 0; position--) {
            char dateChar = dateBuilder.charAt(position);
            boolean sign = (dateChar == '-' || dateChar == '+') && (position == 0 || dateBuilder.charAt(position - 1) == ' ');
            if (dateChar != ' ' && !sign && !isUpperLetter(dateChar)
                    && !isDigit(dateChar)) {
                dateBuilder.replace(position, position + 1, " ");
            }
        }
    }

    private static boolean isUpperLetter(char ch) {
        boolean value = ch >= 'A' && ch <= 'Z';
        return value;
    }

    private static boolean isDigit(char ch) {
        boolean value = ch >= '0' && ch <= '9';
        return value;
    }

    /**
     * Removes every occurrence, not only one at the end, so "21ST NOV" and "NOV 21ST" both reduce
     * to a day and a month.
     */
    private static void stripOrdinalSuffixes(StringBuilder dateBuilder) {
        removeAll(dateBuilder, " ST");
        removeAll(dateBuilder, " ND");
        removeAll(dateBuilder, " RD");
        removeAll(dateBuilder, " TH");
    }

    /**
     * Searches again from the start after each deletion and stops only when no occurrence remains.
     */
    private static void removeAll(StringBuilder dateBuilder, String suffix) {
        while (true) {
            int index = dateBuilder.indexOf(suffix);
            if (index == -1) {
                break;
            }
            dateBuilder.delete(index, index + suffix.length());
        }
    }

    /**
     * Matches only at the end of the text with a preceding space, and deletes the marker so it
     * does not become a token; returns whether it was present.
     */
    private static boolean stripOsSuffix(StringBuilder dateBuilder) {
        int dateLength = dateBuilder.length();
        String dateString = dateBuilder.toString();
        if (dateString.endsWith(" OS")) {
            dateBuilder.delete(dateLength - 3, dateLength);
        } else if (dateString.endsWith(" O.S.")) {
            dateBuilder.delete(dateLength - 5, dateLength);
        } else {
            return false;
        }
        return true;
    }

    private static boolean stripNsSuffix(StringBuilder dateBuilder) {
        int dateLength = dateBuilder.length();
        String dateString = dateBuilder.toString();
        if (dateString.endsWith(" NS")) {
            dateBuilder.delete(dateLength - 3, dateLength);
        } else if (dateString.endsWith(" N.S.")) {
            dateBuilder.delete(dateLength - 5, dateLength);
        } else {
            return false;
        }
        return true;
    }

    private static boolean stripCeSuffix(StringBuilder dateBuilder) {
        int dateLength = dateBuilder.length();
        String dateString = dateBuilder.toString();
        if (dateString.endsWith(" CE")) {
            dateBuilder.delete(dateLength - 3, dateLength);
        } else if (dateString.endsWith(" C.E.")) {
            dateBuilder.delete(dateLength - 5, dateLength);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The two- and three-letter forms are tested separately because " BC" is not a suffix of "
     * BCE"; stripCeSuffix runs first but cannot match "BCE", since it requires a space before the
     * C.
     */
    private static boolean stripBceSuffix(StringBuilder dateBuilder) {
        int dateLength = dateBuilder.length();
        String dateString = dateBuilder.toString();
        if (dateString.endsWith(" BC")) {
            dateBuilder.delete(dateLength - 3, dateLength);
        } else if (dateString.endsWith(" B.C.")) {
            dateBuilder.delete(dateLength - 5, dateLength);
        } else if (dateString.endsWith(" BCE")) {
            dateBuilder.delete(dateLength - 4, dateLength);
        } else if (dateString.endsWith(" B.C.E.")) {
            dateBuilder.delete(dateLength - 7, dateLength);
        } else {
            return false;
        }
        return true;
    }

    /** @return Guess at a 4-digit year based on a CE marker or nearest century */
    private static int parseYear(String yearString, boolean ceSpecified) {
        int year;
        try {
            // When any era marker was given, the number is taken as written, so "44 BC" stays year
            // 44 instead of moving into a recent century.
            if (ceSpecified) {
                year = Integer.parseInt(yearString);
            } else {
                switch (yearString.length()) {
                    case 1:
                    case 2:

                        // Years up to five years ahead fall in this century,
                        // later ones in the previous century
                        year = Integer.parseInt(yearString);
                        // If the current year ended in 24, farFuture would end in 29, so "29" maps
                        // into this century and "30" into the previous one; "7" becomes this
                        // century's 07.
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        int century = currentYear / 100 * 100;
                        int farFuture = currentYear + 5;
                        // A negative two-character entry such as "-5" is left as is.
                        if (year >= 0) {
                            if (year > (farFuture % 100)) {
                                year = year + century - 100;
                            } else {
                                year += century;
                            }
                        }
                        break;
                    // Three or more characters, including signed years such as "-44", are taken
                    // literally.
                    default:
                        year = Integer.parseInt(yearString);
                        break;
                }
            }
        } catch (NumberFormatException nfe) {

            // If year is not a number then set to current year
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
        return year;
    }

    /**
     * Decides which token is the month and which is the day, then sets both fields; if both tokens
     * are non-numeric, or both exceed 12, the calendar is left unchanged.
     */
    private static void setMonthAndDay(Calendar calendar, String a, String b) {
        boolean firstIsMonth = true;
        boolean secondIsMonth = true;
        int aNumeric, bNumeric, month, day;

        // A non-numeric entry is taken as a month name
        try {
            aNumeric = Integer.parseInt(a);
            firstIsMonth = false;
        } catch (NumberFormatException ex) {
            aNumeric = 0;
        }
        try {
            bNumeric = Integer.parseInt(b);
            secondIsMonth = false;
        } catch (NumberFormatException ex) {
            bNumeric = 0;
        }

        // A number above 12 is a day, so the other entry is the month
        if (aNumeric > 12) {
            secondIsMonth = true;
        }
        if (bNumeric > 12) {
            firstIsMonth = true;
        }
        if (firstIsMonth && secondIsMonth) {
            return;
        }

        // If month and day order is not explicit, follow the locale
        if (!firstIsMonth && !secondIsMonth) {
            // Both tokens are numeric and at most 12, for example "5" and "6": month-first locales
            // read May 6, and others read 5 June.
            firstIsMonth = usesMonthFirst();
            secondIsMonth = !firstIsMonth;
        }

        // Approximate a month string to a number
        if (firstIsMonth && aNumeric == 0) {
            aNumeric = monthFromName(a);
        }
        if (secondIsMonth && bNumeric == 0) {
            bNumeric = monthFromName(b);
        }
        if (firstIsMonth) {
            month = aNumeric;
            day = bNumeric;
        } else {
            month = bNumeric;
            day = aNumeric;
        }
        // Calendar months are zero-based, while the tokens and monthFromName are one-based.
        --month;
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    /** @return Estimate of month number (months start at 1!) for matching string */
    private static int monthFromName(String monthString) {
        // Prefixes are as short as stays unambiguous: one letter for F, S, O, N and D, two for JA,
        // AP and AU, and three where M or JU could start two months.
        if (monthString.startsWith("JA")) {
            return Calendar.JANUARY + 1;
        } else if (monthString.startsWith("F")) {
            return Calendar.FEBRUARY + 1;
        } else if (monthString.startsWith("MAR")) {
            return Calendar.MARCH + 1;
        } else if (monthString.startsWith("AP")) {
            return Calendar.APRIL + 1;
        } else if (monthString.startsWith("MAY")) {
            return Calendar.MAY + 1;
        } else if (monthString.startsWith("JUN")) {
            return Calendar.JUNE + 1;
        } else if (monthString.startsWith("JUL")) {
            return Calendar.JULY + 1;
        } else if (monthString.startsWith("AU")) {
            return Calendar.AUGUST + 1;
        } else if (monthString.startsWith("S")) {
            return Calendar.SEPTEMBER + 1;
        } else if (monthString.startsWith("O")) {
            return Calendar.OCTOBER + 1;
        } else if (monthString.startsWith("N")) {
            return Calendar.NOVEMBER + 1;
        } else if (monthString.startsWith("D")) {
            return Calendar.DECEMBER + 1;
        }
        // An unrecognized string, such as "M" alone or "0", falls back to the current month.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Same locale probe as in DateFormats; here it only orders two small numeric tokens.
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
}
