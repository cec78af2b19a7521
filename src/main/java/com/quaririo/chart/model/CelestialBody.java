package com.quaririo.chart.model;

/**
 * Data for one body, with no range checks. The three names and the ephemeris stay null until set.
 * getEphemeris returns the stored array itself, so edits through it change this object.
 */
public class CelestialBody {
    private int id;
    private String name;
    private String shortName;
    private String fullName;
    private double longitude;
    private int house;
    private float speed;
    private int sign;
    private long timestamp;
    private int flags;
    private double[][][] ephemeris;

    // Getters and Setters

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getHouse() {
        return house;
    }

    public void setHouse(int house) {
        this.house = house;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public double[][][] getEphemeris() {
        return ephemeris;
    }

    public void setEphemeris(double[][][] ephemeris) {
        this.ephemeris = ephemeris;
    }
}
