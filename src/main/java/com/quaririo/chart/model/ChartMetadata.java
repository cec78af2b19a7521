/*
 * Plain mutable holder for an aspect-set header: each getter returns what its setter last stored,
 * and every int field starts at 0, so no option reads as the 65535 true value until it is set.
 */
package com.quaririo.chart.model;

/**
 * Aspect-set header fields, unchecked: the version, the name, then five 2-byte options, where
 * 65535 means true (aspectFlags holds bits). The name stays null until set.
 */
public class ChartMetadata {
    private int version;
    /**
     * Stays null until set, unlike the Location and TimeZoneInfo names, which default to an empty
     * string.
     */
    private String name;
    /**
     * Unlike the four options below, this one is a bit set, so check its bits rather than
     * comparing the whole value with 65535.
     */
    private int aspectFlags;
    private int fixedAngleFlag;
    private int addOrbsFlag;
    private int largerOrbFlag;
    private int chironFlag;

    // Getters and Setters
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAspectFlags() {
        return aspectFlags;
    }

    public void setAspectFlags(int aspectFlags) {
        this.aspectFlags = aspectFlags;
    }

    public int getFixedAngleFlag() {
        return fixedAngleFlag;
    }

    public void setFixedAngleFlag(int fixedAngleFlag) {
        this.fixedAngleFlag = fixedAngleFlag;
    }

    public int getAddOrbsFlag() {
        return addOrbsFlag;
    }

    public void setAddOrbsFlag(int addOrbsFlag) {
        this.addOrbsFlag = addOrbsFlag;
    }

    public int getLargerOrbFlag() {
        return largerOrbFlag;
    }

    public void setLargerOrbFlag(int largerOrbFlag) {
        this.largerOrbFlag = largerOrbFlag;
    }

    public int getChironFlag() {
        return chironFlag;
    }

    public void setChironFlag(int chironFlag) {
        this.chironFlag = chironFlag;
    }
}
