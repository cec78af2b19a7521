/*
 * Holds one point's equatorial coordinates; each getter returns what its setter last stored, and
 * every field is 0.0 until set.
 */
package com.quaririo.chart.model;

/**
 * Equatorial position of one point: right ascension, declination, distance and declination speed.
 */
public class ArcResult {
    /**
     * No field is range-checked or normalised; values are kept exactly as given.
     */
    private double rightAscension;
    private double declination;
    private double distance;
    private double speed;

    public double getRightAscension() {
        return rightAscension;
    }

    public void setRightAscension(double rightAscension) {
        this.rightAscension = rightAscension;
    }

    public double getDeclination() {
        return declination;
    }

    public void setDeclination(double declination) {
        this.declination = declination;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
