package com.quaririo.chart.model;

/**
 * Chart header fields, unchecked: month, day, hour and minute take any int, and the name stays
 * null until set. Unlike BirthDate it has no read or write.
 */
public class ChartMetadata {
    private int type;
    private String name;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    // Getters and Setters
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    // The 2-byte fields at 82 to 88 are the set's orb options; 65535 means true.
    public int getAspectFlags() {
        return year;
    }

    public int getFixedAngleFlag() {
        return month;
    }

    public int getAddOrbsFlag() {
        return day;
    }

    public int getLargerOrbFlag() {
        return hour;
    }
}
