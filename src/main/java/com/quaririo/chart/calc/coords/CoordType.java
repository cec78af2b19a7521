package com.quaririo.chart.calc.coords;

/**
 * Centre of the chart. Persisted by ordinal ("coord_type"), so the order is part of the format.
 */
public enum CoordType {
    Geocentric,
    Heliocentric
}
