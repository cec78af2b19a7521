/*
 * Checks that DateParser turns typed day, month and year text in several layouts into a Calendar,
 * and that TimeParser turns typed clock text into a time of day, under an en-US locale so that
 * English month names such as Nov are read.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;

import com.quaririo.datetime.DateParser;
import com.quaririo.datetime.TimeParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class DateTimeParseTest {

    private static void assertDate(String text, int year, int month, int day) {
        Calendar c = DateParser.parseDate(text);
        assertEquals(text, year, c.get(Calendar.YEAR));
        // Expected months are given 1-based, so 11 for November is compared with Calendar's
        // 0-based 10.
        assertEquals(text, month - 1, c.get(Calendar.MONTH));
        assertEquals(text, day, c.get(Calendar.DAY_OF_MONTH));
    }

    private static void assertTime(String text, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTime(TimeParser.parseTimeOfDay(text, new Date()));
        assertEquals(text, hour, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(text, minute, c.get(Calendar.MINUTE));
    }

    @Test
    public void typedDatesParse() {
        assertDate("21-11-1921", 1921, 11, 21);
        assertDate("21-Nov-1921", 1921, 11, 21);
        assertDate("21/11/1921", 1921, 11, 21);
        assertDate("21 Nov 1921", 1921, 11, 21);
        assertDate("Nov 21st, 1921", 1921, 11, 21);
        Calendar bc = DateParser.parseDate("1 Jan 500 BC");
        assertEquals(500, bc.get(Calendar.YEAR));
        // Calendar.ERA 0 is GregorianCalendar.BC, so year 500 here counts backward from the era
        // change.
        assertEquals(0, bc.get(Calendar.ERA));
    }

    @Test
    public void typedTimesParse() {
        assertTime("23:12", 23, 12);
        assertTime("11:12pm", 23, 12);
        assertTime("noon", 12, 0);
        // Empty text is expected to give noon, the same as the word noon.
        assertTime("", 12, 0);
        assertTime("midnight", 0, 0);
    }
}
