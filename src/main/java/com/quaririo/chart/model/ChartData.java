/*
 * Serializes one chart's settings to a fixed-layout binary record, reads them back, and holds them
 * as mutable fields. read() and write() walk the same sequence: chart type, method, subject, event
 * type, fixed-width country and city, time of day, time-zone float, coordinate system, chart
 * index, base subject, daylight flag, progression method, offsets, offset hours and minutes, and
 * progression fraction. Enum fields travel as one byte each and nested subjects are handled by
 * ChartSubject. The record has no tags or field lengths, so any change to one method must be made
 * to the other in the same position. equals() compares the decoded fields one by one.
 */
package com.quaririo.chart.model;

import com.quaririo.chart.model.types.CalculationMethod;
import com.quaririo.chart.model.types.ChartType;
import com.quaririo.chart.model.types.CoordinateSystem;
import com.quaririo.chart.model.types.EventType;
import com.quaririo.chart.model.types.ProgressionDay;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.storage.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChartData {
    /**
     * These four enum defaults stay in place when read() finds no constant whose code matches the
     * stored byte.
     */
    private ChartType chartType = ChartType.CT_UNKNOWN;
    private CalculationMethod chartMethod = CalculationMethod.CM_UNKNOWN;
    private ChartSubject subject = new ChartSubject();
    private EventType eventType = EventType.EVENT_TYPE_UNSPECIFIED;
    /**
     * On disk these take exactly 2 and 30 bytes, the widths used by both read() and write().
     */
    private String countryCode = "";
    private String cityName = "";
    /**
     * Hour, minute and second are each stored as one byte. OutputStream.write(int) keeps only the
     * low 8 bits, so a value such as 300 is written as 44 and reads back as 44.
     */
    private int hour;
    private int minute;
    private int second;
    /**
     * Stored as a 4-byte big-endian IEEE float.
     */
    private float timeZoneOffset;
    private CoordinateSystem zodiacType = CoordinateSystem.COORDS_GEOCENTRIC;
    /**
     * Written as a 4-byte big-endian int and decoded on read by ByteUtils.bytesToInt with its flag
     * set to true.
     */
    private int chartIndex;
    private ChartSubject baseSubject = new ChartSubject();
    /**
     * Stored as two bytes, 0xFF 0xFF for true and 0x00 0x00 for false. On read, any nonzero value
     * gives true. There is no getter, so write() reads the field directly.
     */
    private boolean daylightSaving;
    /**
     * Unlike the other enum fields, this one is matched and written through getValue() rather than
     * getCode().
     */
    private ProgressionDay progressionMethod = ProgressionDay.PROG_DAY_Q2;
    /**
     * Each of the two entries is stored as a single byte. write() indexes [0] and [1], so the
     * array needs at least two elements.
     */
    private int[] offsets = new int[2];
    /**
     * Offset hours and minutes are one byte each on disk.
     */
    private int offsetHours;
    private int offsetMinutes;
    /**
     * Stored as an 8-byte big-endian double.
     */
    private double progressionFraction;

    public ChartType getChartType() {
        return chartType;
    }

    public void setChartType(ChartType chartType) {
        this.chartType = chartType;
    }

    public CalculationMethod getChartMethod() {
        return chartMethod;
    }

    public void setChartMethod(CalculationMethod chartMethod) {
        this.chartMethod = chartMethod;
    }

    public ChartSubject getSubject() {
        return subject;
    }

    public void setSubject(ChartSubject subject) {
        this.subject = subject;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int value) {
        hour = value;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int value) {
        minute = value;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int value) {
        second = value;
    }

    public float getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(float timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public CoordinateSystem getZodiacType() {
        return zodiacType;
    }

    public void setZodiacType(CoordinateSystem zodiacType) {
        this.zodiacType = zodiacType;
    }

    public int getChartIndex() {
        return chartIndex;
    }

    public void setChartIndex(int index) {
        chartIndex = index;
    }

    public ChartSubject getBaseSubject() {
        return baseSubject;
    }

    public void setBaseSubject(ChartSubject object) {
        baseSubject = object;
    }

    public void setDaylightSaving(boolean daylightSaving) {
        this.daylightSaving = daylightSaving;
    }

    public ProgressionDay getProgressionMethod() {
        return progressionMethod;
    }

    public void setProgressionMethod(ProgressionDay progressionDay) {
        this.progressionMethod = progressionDay;
    }

    /**
     * Returns the internal array itself, so a caller's changes to it change this object.
     */
    public int[] getOffsets() {
        return offsets;
    }

    /**
     * Stores the reference it is given; later changes to the caller's array show up here.
     */
    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    public int getOffsetHours() {
        return offsetHours;
    }

    public void setOffsetHours(int offsetHours) {
        this.offsetHours = offsetHours;
    }

    public int getOffsetMinutes() {
        return offsetMinutes;
    }

    public void setOffsetMinutes(int offsetMinutes) {
        this.offsetMinutes = offsetMinutes;
    }

    public double getProgressionFraction() {
        return progressionFraction;
    }

    public void setProgressionFraction(double progressionFraction) {
        this.progressionFraction = progressionFraction;
    }

    /**
     * Enum fields are matched by code. A code that matches nothing leaves the field's initial
     * value, which for zodiacType is geocentric.
     */
    public static ChartData read(InputStream is) throws IOException {
        ChartData item = new ChartData();
        // InputStream.read() returns 0..255, or -1 at end of stream; that value is compared
        // against each constant's code.
        int code = is.read();
        for (ChartType option : ChartType.values()) {
            if (option.getCode() == code) {
                item.setChartType(option);
                break;
            }
        }
        code = is.read();
        for (CalculationMethod option : CalculationMethod.values()) {
            if (option.getCode() == code) {
                item.setChartMethod(option);
                break;
            }
        }
        // ChartSubject.read consumes the whole nested subject layout before event type is read,
        // which matches the order in write().
        item.setSubject(ChartSubject.read(is));
        code = is.read();
        for (EventType option : EventType.values()) {
            if (option.getCode() == code) {
                item.setEventType(option);
                break;
            }
        }

        // The widths 2 and 30 must match the widths passed to stringToBytesCharset in write(), or
        // every later field is misaligned.
        item.setCountryCode(ByteUtils.readString(is, 2));
        item.setCityName(ByteUtils.readString(is, 30));
        // Each call consumes one byte, so hour, minute and second must be read in exactly this
        // order.
        item.setHour(is.read());
        item.setMinute(is.read());
        item.setSecond(is.read());
        byte[] buff = new byte[4];
        ByteUtils.readFully(is, buff);
        ByteBuffer byteBuffer = ByteBuffer.wrap(buff);
        // Decodes the four bytes as a big-endian float, the same order in which write() produced
        // them with putFloat.
        float timeZoneOffset = byteBuffer.order(ByteOrder.BIG_ENDIAN).getFloat();
        item.setTimeZoneOffset(timeZoneOffset);
        code = is.read();
        for (CoordinateSystem options : CoordinateSystem.values()) {
            if (options.getCode() == code) {
                item.setZodiacType(options);
                break;
            }
        }
        byte[] chartIndexA = new byte[4];
        ByteUtils.readFully(is, chartIndexA);
        // The same four bytes write() produced with a big-endian putInt.
        item.setChartIndex(ByteUtils.bytesToInt(chartIndexA, true));
        item.setBaseSubject(ChartSubject.read(is));
        byte[] daylightSavingA = new byte[2];
        ByteUtils.readFully(is, daylightSavingA);
        // Two bytes are consumed even though only zero versus nonzero matters. For example, 0xFF
        // 0xFF gives true and 0x00 0x00 gives false.
        item.setDaylightSaving(ByteUtils.bytesToInt(daylightSavingA, false) != 0);
        code = is.read();
        for (ProgressionDay options : ProgressionDay.values()) {
            // This branch compares getValue(), which is the number write() emits for this field.
            if (options.getValue() == code) {
                item.setProgressionMethod(options);
                break;
            }
        }
        // Java evaluates array initializers left to right, so offsets[0] receives the first byte
        // and offsets[1] the second.
        int[] offsets = {is.read(), is.read()};
        item.setOffsets(offsets);
        item.setOffsetHours(is.read());
        item.setOffsetMinutes(is.read());

        byte[] buff64 = new byte[8];
        ByteUtils.readFully(is, buff64);
        ByteBuffer bb = ByteBuffer.wrap(buff64);
        // The same eight big-endian bytes write() emitted with putDouble.
        double progressionFraction = bb.order(ByteOrder.BIG_ENDIAN).getDouble();
        item.setProgressionFraction(progressionFraction);
        return item;
    }

    /**
     * Emits fields in the exact order read() consumes them. Inserting, removing or resizing a
     * field here without doing the same in read() shifts everything after it.
     */
    public final static void write(OutputStream os, ChartData obj) throws IOException {
        os.write(obj.getChartType().getCode());
        os.write(obj.getChartMethod().getCode());
        ChartSubject.write(os, obj.getSubject());
        os.write(obj.getEventType().getCode());
        // Uses the same fixed widths read() expects: 2 bytes for the country and 30 for the city.
        os.write(ChartUtils.stringToBytesCharset(obj.getCountryCode(), 2));
        os.write(ChartUtils.stringToBytesCharset(obj.getCityName(), 30));
        os.write(obj.getHour());
        os.write(obj.getMinute());
        os.write(obj.getSecond());
        ByteBuffer timeZoneOffsetBuff = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putFloat(obj.getTimeZoneOffset());
        byte[] buff = timeZoneOffsetBuff.array();
        os.write(buff);
        os.write(obj.getZodiacType().getCode());
        ByteBuffer chartIndexBuff = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(obj.getChartIndex());
        buff = chartIndexBuff.array();
        os.write(buff);
        ChartSubject.write(os, obj.getBaseSubject());
        // Writes two bytes for the flag so the record keeps the 2-byte width that read() consumes.
        if (obj.daylightSaving) {
            os.write(0xFF);
            os.write(0xFF);
        } else {
            os.write(0x00);
            os.write(0x00);
        }
        os.write(obj.getProgressionMethod().getValue());
        int[] offsets = obj.getOffsets();
        // Each offset is written as one byte, low 8 bits only. An array shorter than two elements
        // throws ArrayIndexOutOfBoundsException here.
        os.write(offsets[0]);
        os.write(offsets[1]);
        os.write(obj.getOffsetHours());
        os.write(obj.getOffsetMinutes());

        double progressionFraction = obj.getProgressionFraction();
        ByteBuffer bb = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putDouble(progressionFraction);
        buff = bb.array();
        os.write(buff);
    }

    /**
     * Float and double fields are compared with ==, so a NaN never equals itself, while 0.0 equals
     * -0.0.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if ((other != null) && (other instanceof ChartData)) {
            ChartData otherData = (ChartData) other;
            if (otherData.chartType.equals(chartType)
                    && otherData.chartMethod.equals(chartMethod)
                    && otherData.subject.equals(subject)
                    && otherData.eventType.equals(eventType)
                    && otherData.countryCode.equals(countryCode)
                    && otherData.cityName.equals(cityName)
                    && (otherData.hour == hour)
                    && (otherData.minute == minute)
                    && (otherData.second == second)
                    && (otherData.timeZoneOffset == timeZoneOffset)
                    && otherData.zodiacType.equals(zodiacType)
                    && otherData.baseSubject.equals(baseSubject)
                    && otherData.daylightSaving == daylightSaving
                    && otherData.progressionMethod.equals(progressionMethod)) {
                // Loops over this object's offsets length and indexes the other's array with the
                // same index. On the first mismatch it returns result, which is still false at
                // that point.
                for (int i = 0; i < offsets.length; i += 1) {
                    if (otherData.offsets[i] != offsets[i]) {
                        return result;
                    }
                }
                if ((otherData.offsetMinutes == offsetMinutes) && otherData.progressionFraction == progressionFraction) {
                    result = true;
                }
            }
        }
        return result;
    }
}
