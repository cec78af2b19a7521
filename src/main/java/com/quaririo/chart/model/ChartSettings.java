package com.quaririo.chart.model;

import java.util.List;

/**
 * One calculated chart: its points, house cusps 1 to 12, the sidereal offset (ayanamsa) and flags.
 * The flags have setters only. Cusps and points are held by reference, and their getters return
 * that same array and list.
 */
public class ChartSettings {
    private boolean showAspects;
    private boolean equatorialComputed;
    private boolean showPlanets;
    private double[] cusps;
    private boolean ascendantOnFirstCusp;
    private boolean midheavenOnTenthCusp;
    private double ayanamsa;
    private List<PlanetPositions> points;

    public void setShowAspects(boolean showAspects) {
        this.showAspects = showAspects;
    }

    public void setEquatorialComputed(boolean equatorialComputed) {
        this.equatorialComputed = equatorialComputed;
    }

    public void setShowPlanets(boolean showPlanets) {
        this.showPlanets = showPlanets;
    }

    public double[] getCusps() {
        return cusps;
    }

    public void setCusps(double[] cusps) {
        this.cusps = cusps;
    }

    public void setAscendantOnFirstCusp(boolean ascendantOnFirstCusp) {
        this.ascendantOnFirstCusp = ascendantOnFirstCusp;
    }

    public void setMidheavenOnTenthCusp(boolean midheavenOnTenthCusp) {
        this.midheavenOnTenthCusp = midheavenOnTenthCusp;
    }

    public List<PlanetPositions> getPoints() {
        return points;
    }

    public void setPoints(List<PlanetPositions> points) {
        this.points = points;
    }

    public double getAyanamsa() {
        return ayanamsa;
    }

    public void setAyanamsa(double ayanamsa) {
        this.ayanamsa = ayanamsa;
    }
}
