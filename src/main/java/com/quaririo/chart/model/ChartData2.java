package com.quaririo.chart.model;

import java.util.List;

/**
 * Plain holder with no checks. Every field stays null until its setter runs, and each getter
 * returns the stored reference itself, including the planets list.
 */
public class ChartData2 {

    private ChartMetadata header;

    private List<CelestialBody> planets;

    private FloatValues values; // Represents the "floats" array

    private String title;

    // Getters and Setters

    public ChartMetadata getHeader() {
        return header;
    }

    public void setHeader(ChartMetadata header) {
        this.header = header;
    }

    public List<CelestialBody> getPlanets() {
        return planets;
    }

    public void setPlanets(List<CelestialBody> planets) {
        this.planets = planets;
    }

    public FloatValues getValues() {
        return values;
    }

    public void setValues(FloatValues values) {
        this.values = values;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
