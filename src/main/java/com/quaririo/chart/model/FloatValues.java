/*
 * Holds one float array by reference; the getter returns that same array, null until set.
 */
package com.quaririo.chart.model;

public class FloatValues {
    private float[] values;

    // Getters and Setters

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }
}
