/*
 * Geocentric and heliocentric, coded 1 and 2, so each code is ordinal() plus one.
 */
package com.quaririo.chart.model.types;

public enum CoordinateSystem {
    COORDS_GEOCENTRIC(1), COORDS_HELIOCENTRIC(2);

    private int code;

    private CoordinateSystem(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
