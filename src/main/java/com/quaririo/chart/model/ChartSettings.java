package com.quaririo.chart.model;

import java.util.List;

/**
 * Display options. The show flags have setters only. Orbs and events are held by reference, and
 * their getters return that same array and list.
 */
public class ChartSettings {
    private boolean showAspects;
    private boolean showHouses;
    private boolean showPlanets;
    private double[] orbs;
    private boolean showDegrees;
    private boolean showSigns;
    private double scale;
    private List<PlanetPositions> events;

    public void setShowAspects(boolean showAspects) {
        this.showAspects = showAspects;
    }

    public void setShowHouses(boolean showHouses) {
        this.showHouses = showHouses;
    }

    public void setShowPlanets(boolean showPlanets) {
        this.showPlanets = showPlanets;
    }

    public double[] getOrbs() {
        return orbs;
    }

    public void setOrbs(double[] orbs) {
        this.orbs = orbs;
    }

    public void setShowDegrees(boolean showDegrees) {
        this.showDegrees = showDegrees;
    }

    public void setShowSigns(boolean showSigns) {
        this.showSigns = showSigns;
    }

    public List<PlanetPositions> getEvents() {
        return events;
    }

    public void setEvents(List<PlanetPositions> events) {
        this.events = events;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }
}
