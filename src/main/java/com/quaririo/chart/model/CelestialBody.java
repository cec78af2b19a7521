package com.quaririo.chart.model;

/**
 * One aspect of an aspect set, with no range checks: its angle, whether it is enabled (65535), and
 * its orbs. The names, the symbol and the orbs stay null until set.
 * getOrbs returns the stored array itself, so edits through it change this object.
 */
public class CelestialBody {
    private int id;
    private String name;
    private String shortName;
    private String symbol;
    private double angle;
    private int slope;
    private float z0;
    private int enabledFlag;
    private long timeToExact;
    private int mundoB;
    private double[][][] orbs;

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

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public int getSlope() {
        return slope;
    }

    public void setSlope(int slope) {
        this.slope = slope;
    }

    public float getZ0() {
        return z0;
    }

    public void setZ0(float z0) {
        this.z0 = z0;
    }

    public int getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(int enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public long getTimeToExact() {
        return timeToExact;
    }

    public void setTimeToExact(long timeToExact) {
        this.timeToExact = timeToExact;
    }

    public int getMundoB() {
        return mundoB;
    }

    public void setMundoB(int mundoB) {
        this.mundoB = mundoB;
    }

    public double[][][] getOrbs() {
        return orbs;
    }

    public void setOrbs(double[][][] orbs) {
        this.orbs = orbs;
    }
}
