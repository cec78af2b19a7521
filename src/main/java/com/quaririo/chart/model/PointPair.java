/*
 * A mutable pair of float x and y values, each zero until set.
 */
package com.quaririo.chart.model;

public class PointPair {
    private float x;
    private float y;

    public PointPair() {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
