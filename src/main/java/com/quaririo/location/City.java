package com.quaririo.location;

import java.util.Date;

/**
 * The purpose of this class is to pack all the data for a city in one object.
 */
public class City implements Comparable {
    private String country;
    private String name;
    private String region;
    private int index;
    private double latitude;
    private double longitude;
    /**
     * Holds the time-zone offset in hours. BaseLocationInput passes it on as the chart's time-zone
     * offset.
     */
    private double altitude; // hrs from utc to local time
    private String zone; // text description of time zone
    private Date date;

    /**
     * Natural order is by name, ignoring case. Collections.sort in BaseLocationInput relies on it,
     * and CityFinder's binary search compares the same way, so both must change together. Passing
     * anything but a City throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareByName((City) another);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Compares two cities by name, ignoring case.
     * @param another the city to compare with.
     * @return 0 if the cities are same (ignoring case).  A negative number if this instance is less than the other,
     *  a positive number if this instance is greater than the other.
     */
    public int compareByName(City another) {
        int res = 0;
        // A null name on either side throws NullPointerException.
        res = this.getName().compareToIgnoreCase(another.getName());
        return res;
    }

    @Override
    public boolean equals(Object o) {
        // A String equal to the name (ignoring case) counts as equal. Two City objects are equal
        // only when they are the same instance.
        if (o instanceof String) {
            String s = (String) o;
            if (name.toLowerCase().equals(s.toLowerCase())) return true;
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        // Must stay the bare name, because CityFinder's binary search compares toString() against
        // the search text.
        return name;
    }

}
