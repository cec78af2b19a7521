package com.quaririo.chart.model;

/**
 * When a body returns to a position: the Julian day, and the body's longitude, latitude and
 * distance there with their daily speeds.
 */
public class ReturnPosition {
    private double julianDay;
    private double longitude;
    private double latitude;
    private double distance;
    private double longitudeSpeed;
    private double latitudeSpeed;
    private double distanceSpeed;

    public double getJulianDay() {
        return julianDay;
    }

    public void setJulianDay(double julianDay) {
        this.julianDay = julianDay;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLongitudeSpeed(double longitudeSpeed) {
        this.longitudeSpeed = longitudeSpeed;
    }

    public void setLatitudeSpeed(double latitudeSpeed) {
        this.latitudeSpeed = latitudeSpeed;
    }

    public void setDistanceSpeed(double distanceSpeed) {
        this.distanceSpeed = distanceSpeed;
    }
}
