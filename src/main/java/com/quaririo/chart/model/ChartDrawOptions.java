package com.quaririo.chart.model;

/**
 * Plain holder for drawing settings. Fields are package-private, so classes in this package can
 * read those with only a setter, such as showAspects, radius, title and footer. visible starts
 * false and the rest take Java defaults: false, 0 or null.
 */
public class ChartDrawOptions {
    boolean showHouses;
    boolean showAspects;
    double orbValue;
    boolean visible = false;
    boolean showGlyphs;
    double scale;
    double radius;
    double rotation;
    String labelText;
    String title;
    String subtitle;
    int lineWidth;
    String footer;

    public ChartDrawOptions() {
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public double getOrbValue() {
        return orbValue;
    }

    public void setOrbValue(double orbValue) {
        this.orbValue = orbValue;
    }

    public boolean isShowGlyphs() {
        return showGlyphs;
    }

    public void setShowGlyphs(boolean showGlyphs) {
        this.showGlyphs = showGlyphs;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setShowAspects(boolean showAspects) {
        this.showAspects = showAspects;
    }

    public boolean isShowHouses() {
        return showHouses;
    }

    public void setShowHouses(boolean showHouses) {
        this.showHouses = showHouses;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
}
