/*
 * Two progression-day choices: PROG_DAY_Q2 coded 0, PROG_DAY_Q1 coded 1.
 */
package com.quaririo.chart.model.types;

public enum ProgressionDay {
    PROG_DAY_Q2(0),
    PROG_DAY_Q1(1);

    private int value;

    private ProgressionDay(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
