/*
 * Carries the computed position values for one chart point in package-private primitive fields, so
 * classes in this package can read and set them without the accessors. Besides the coordinates and
 * speeds described on the class, it also holds northNode, chiron, ascendant and midheaven values.
 * Nothing here calculates anything; each value is whatever a caller last set. copy() builds a new
 * instance by passing every field through its setter, and clone() returns that copy.
 */
package com.quaririo.chart.model;

/**
 * One chart point by its id: ecliptic longitude, latitude and distance, right ascension and
 * declination, each with its daily speed. All fields are primitives.
 */
public class PlanetPositions {
    /**
     * Every field defaults to 0 until set, so an unset position reads as zero rather than failing.
     */
    double longitude;
    double latitude;
    double distance;
    double longitudeSpeed;
    double latitudeSpeed;
    double distanceSpeed;
    double rightAscension;
    double declination;
    double rightAscensionSpeed;
    double declinationSpeed;
    /**
     * northNode, chiron, ascendant and midheaven are copied by copy() like the coordinate fields.
     */
    double northNode;
    double chiron;
    double ascendant;
    double midheaven;
    /**
     * Identifies which chart point these values belong to. copy() carries it over unchanged.
     */
    int pointId;

    /**
     * Does not call super.clone(), so the class need not implement Cloneable and no
     * CloneNotSupportedException can occur. The result is the same as copy(), typed as Object.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getPointId() {
        return pointId;
    }

    public void setPointId(int pointId) {
        this.pointId = pointId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getLongitudeSpeed() {
        return longitudeSpeed;
    }

    public void setLongitudeSpeed(double longitudeSpeed) {
        this.longitudeSpeed = longitudeSpeed;
    }

    public double getLatitudeSpeed() {
        return latitudeSpeed;
    }

    public void setLatitudeSpeed(double latitudeSpeed) {
        this.latitudeSpeed = latitudeSpeed;
    }

    public double getDistanceSpeed() {
        return distanceSpeed;
    }

    public void setDistanceSpeed(double distanceSpeed) {
        this.distanceSpeed = distanceSpeed;
    }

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

    public double getRightAscensionSpeed() {
        return rightAscensionSpeed;
    }

    public void setRightAscensionSpeed(double rightAscensionSpeed) {
        this.rightAscensionSpeed = rightAscensionSpeed;
    }

    public double getDeclinationSpeed() {
        return declinationSpeed;
    }

    public void setDeclinationSpeed(double declinationSpeed) {
        this.declinationSpeed = declinationSpeed;
    }

    public double getNorthNode() {
        return northNode;
    }

    public void setNorthNode(double northNode) {
        this.northNode = northNode;
    }

    public double getChiron() {
        return chiron;
    }

    public void setChiron(double chiron) {
        this.chiron = chiron;
    }

    public double getAscendant() {
        return ascendant;
    }

    public void setAscendant(double ascendant) {
        this.ascendant = ascendant;
    }

    public double getMidheaven() {
        return midheaven;
    }

    public void setMidheaven(double midheaven) {
        this.midheaven = midheaven;
    }

    /**
     * Copies all fifteen fields through their setters. Because they are all primitives, the new
     * instance shares no state with this one. A field added to the class must also be added here,
     * or copies and clones will hold 0 for it.
     */
    public PlanetPositions copy() {
        PlanetPositions result;
        result = new PlanetPositions();
        result.setDistanceSpeed(getDistanceSpeed());
        result.setDistance(getDistance());
        result.setLatitudeSpeed(getLatitudeSpeed());
        result.setLongitudeSpeed(getLongitudeSpeed());
        result.setLatitude(getLatitude());
        result.setLongitude(getLongitude());
        result.setDeclinationSpeed(getDeclinationSpeed());
        result.setDeclination(getDeclination());
        result.setRightAscensionSpeed(getRightAscensionSpeed());
        result.setRightAscension(getRightAscension());
        result.setPointId(getPointId());
        result.setChiron(getChiron());
        result.setNorthNode(getNorthNode());
        result.setMidheaven(getMidheaven());
        result.setAscendant(getAscendant());
        return result;
    }
}
