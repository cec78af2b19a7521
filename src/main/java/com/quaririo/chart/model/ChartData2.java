package com.quaririo.chart.model;

import java.util.List;

/**
 * One aspect set: its header, its aspects, the orb ratios of the chart points and its file name.
 * Plain holder with no checks: every field stays null until its setter runs, and each getter
 * returns the stored reference itself, including the aspects list.
 */
public class ChartData2 {

    private ChartMetadata header;

    private List<CelestialBody> aspects;

    private FloatValues values;

    private String title;

    // Getters and Setters

    public ChartMetadata getHeader() {
        return header;
    }

    public void setHeader(ChartMetadata header) {
        this.header = header;
    }

    public List<CelestialBody> getAspects() {
        return aspects;
    }

    public void setAspects(List<CelestialBody> aspects) {
        this.aspects = aspects;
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
