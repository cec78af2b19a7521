package com.quaririo.chart.model;

/**
 * Positions for a fixed set of bodies and angles, plus a count. All fields are primitives.
 */
public class PlanetPositions {
    double sun;
    double moon;
    double mercury;
    double venus;
    double mars;
    double jupiter;
    double saturn;
    double uranus;
    double neptune;
    double pluto;
    double northNode;
    double chiron;
    double ascendant;
    double midheaven;
    int count;

    /**
     * Delegates to copy() instead of Object.clone(). The class does not implement Cloneable, so
     * super.clone() would throw CloneNotSupportedException.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public double getSun() {
        return sun;
    }

    public void setSun(double sun) {
        this.sun = sun;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getMoon() {
        return moon;
    }

    public void setMoon(double moon) {
        this.moon = moon;
    }

    public double getMercury() {
        return mercury;
    }

    public void setMercury(double mercury) {
        this.mercury = mercury;
    }

    public double getVenus() {
        return venus;
    }

    public void setVenus(double venus) {
        this.venus = venus;
    }

    public double getMars() {
        return mars;
    }

    public void setMars(double mars) {
        this.mars = mars;
    }

    public double getJupiter() {
        return jupiter;
    }

    public void setJupiter(double jupiter) {
        this.jupiter = jupiter;
    }

    public double getSaturn() {
        return saturn;
    }

    public void setSaturn(double saturn) {
        this.saturn = saturn;
    }

    public double getUranus() {
        return uranus;
    }

    public void setUranus(double uranus) {
        this.uranus = uranus;
    }

    public double getNeptune() {
        return neptune;
    }

    public void setNeptune(double neptune) {
        this.neptune = neptune;
    }

    public double getPluto() {
        return pluto;
    }

    public void setPluto(double pluto) {
        this.pluto = pluto;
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
     * Because every field is a primitive, copying them one by one gives a fully independent copy.
     * A new field must also be added here, or copies and clones will silently lose it.
     */
    public PlanetPositions copy() {
        PlanetPositions result;
        result = new PlanetPositions();
        result.setJupiter(getJupiter());
        result.setMercury(getMercury());
        result.setMars(getMars());
        result.setVenus(getVenus());
        result.setMoon(getMoon());
        result.setSun(getSun());
        result.setPluto(getPluto());
        result.setUranus(getUranus());
        result.setNeptune(getNeptune());
        result.setSaturn(getSaturn());
        result.setCount(getCount());
        result.setChiron(getChiron());
        result.setNorthNode(getNorthNode());
        result.setMidheaven(getMidheaven());
        result.setAscendant(getAscendant());
        return result;
    }
}
