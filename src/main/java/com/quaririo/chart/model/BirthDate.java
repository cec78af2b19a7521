/*
 * Holds a date and time as six separate fields. They are built from a java.util.Date, turned back
 * into a Calendar, and moved to and from a 7-byte record: a 2-byte year, then one byte each for
 * month, day, hour, minute and second. read and write work on streams the caller owns and do not
 * close them.
 */
package com.quaririo.chart.model;

import com.quaririo.chart.storage.ByteUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BirthDate {
    /**
     * Signed 16-bit year where 1 BC is 0 and 2 BC is -1.
     */
    private short year;
    /**
     * Holds 1 to 12, one more than Calendar.MONTH.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    private BirthDate() {
    }

    public BirthDate(Date date) {
        this();

        // Uses the default time zone, so one Date can give different fields on machines set to
        // different zones.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);

        this.year = (short) cal.get(Calendar.YEAR);
        // Maps BC years onto one continuous scale, e.g. 44 BC becomes -43.
        if (cal.get(Calendar.ERA) == GregorianCalendar.BC) {
            this.year = (short) (1 - this.year);
        }

        this.month = cal.get(Calendar.MONTH) + 1;
        this.day = cal.get(Calendar.DAY_OF_MONTH);
        this.hour = cal.get(Calendar.HOUR_OF_DAY);
        this.minute = cal.get(Calendar.MINUTE);
        this.second = cal.get(Calendar.SECOND);
    }

    public final Calendar toCalendar() {
        // Starts from the current time, so every field, milliseconds included, is set below to
        // leave nothing of it behind.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, this.year);
        c.set(Calendar.MONTH, this.month - 1);
        c.set(Calendar.DAY_OF_MONTH, this.day);
        c.set(Calendar.HOUR_OF_DAY, this.hour);
        c.set(Calendar.MINUTE, this.minute);
        c.set(Calendar.SECOND, this.second);
        c.set(Calendar.MILLISECOND, 0);

        return c;
    }

    public static final BirthDate read(InputStream is) throws IOException {
        BirthDate item = new BirthDate();

        byte[] bYear = new byte[2];
        ByteUtils.readFully(is, bYear);
        short year = ByteUtils.bytesToShort(bYear, false);

        int month = is.read();           // 1 byte
        int day = is.read();             // 1 byte
        int hour = is.read();            // 1 byte
        int minute = is.read();          // 1 Byte
        int second = is.read();          // 1 Byte

        item.year = year;
        item.month = month;
        item.day = day;
        item.hour = hour;
        item.minute = minute;
        item.second = second;

        return item;
    }

    public static final void write(OutputStream os, BirthDate item) throws IOException {
        short year = item.year;
        int month = item.month;
        int day = item.day;
        int hour = item.hour;
        int minute = item.minute;
        int second = item.second;

        // The int is big-endian, so bytes[3] is the year's low byte and is written first; 1990
        // (0x07C6) is written as C6 then 07.
        byte[] bytes = ByteBuffer.allocate(4).putInt(year).array();

        os.write(bytes[3]);   // 1 byte
        os.write(bytes[2]);   // 1 byte 
        // write(int) keeps only the low 8 bits, so each value must lie in 0 to 255.
        os.write(month);      // 1 byte
        os.write(day);        // 1 byte
        os.write(hour);       // 1 byte
        os.write(minute);	  // 1 byte
        os.write(second);     // 1 byte
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof BirthDate) {
            boolean year = ((BirthDate) o).year == this.year;
            boolean month = ((BirthDate) o).month == this.month;
            boolean day = ((BirthDate) o).day == this.day;
            boolean hour = ((BirthDate) o).hour == this.hour;
            boolean minute = ((BirthDate) o).minute == this.minute;
            boolean second = ((BirthDate) o).second == this.second;

            result = year && month && day && hour && minute && second;
        }

        return result;
    }

}
