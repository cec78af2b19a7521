package com.quaririo.chart.model;

/**
 * One aspect found between two chart points: whether it is shown, its id, name, glyph and short
 * name, the orb and the fraction of the allowed orb it uses, the orb text, whether it is applying,
 * and whether it is a declination aspect (parallel or contra-parallel). Fields are
 * package-private; declinationAspect starts false and the rest take Java defaults.
 */
public class ChartDrawOptions {
    boolean shown;
    boolean separationUnder180;
    double orb;
    boolean declinationAspect = false;
    boolean applying;
    double separation;
    double speedDifference;
    double orbFraction;
    String orbText;
    String aspectName;
    String glyph;
    int aspectId;
    String shortName;

    public ChartDrawOptions() {
    }

    public void setDeclinationAspect(boolean declinationAspect) {
        this.declinationAspect = declinationAspect;
    }

    public boolean isDeclinationAspect() {
        return declinationAspect;
    }

    public String getOrbText() {
        return orbText;
    }

    public void setOrbText(String orbText) {
        this.orbText = orbText;
    }

    public double getOrbFraction() {
        return orbFraction;
    }

    public void setOrbFraction(double orbFraction) {
        this.orbFraction = orbFraction;
    }

    public double getOrb() {
        return orb;
    }

    public void setOrb(double orb) {
        this.orb = orb;
    }

    public boolean isApplying() {
        return applying;
    }

    public void setApplying(boolean applying) {
        this.applying = applying;
    }

    public void setSpeedDifference(double speedDifference) {
        this.speedDifference = speedDifference;
    }

    public double getSeparation() {
        return separation;
    }

    public void setSeparation(double separation) {
        this.separation = separation;
    }

    public void setSeparationUnder180(boolean separationUnder180) {
        this.separationUnder180 = separationUnder180;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setAspectName(String aspectName) {
        this.aspectName = aspectName;
    }

    public String getGlyph() {
        return glyph;
    }

    public void setGlyph(String glyph) {
        this.glyph = glyph;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getAspectId() {
        return aspectId;
    }

    public void setAspectId(int aspectId) {
        this.aspectId = aspectId;
    }
}
