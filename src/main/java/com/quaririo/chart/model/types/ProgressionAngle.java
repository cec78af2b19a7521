/*
 * Five progression-angle choices, coded 0 to 4 in declaration order, matching ordinal().
 */
package com.quaririo.chart.model.types;

public enum ProgressionAngle {
    PROG_ANG_SA_LONG(0),
    PROG_ANG_SARA(1),
    PROG_ANG_NAIBOD_LONG(2),
    PROG_ANG_NAIBOD_RA(3),
    PROG_ANG_MEAN_QUOTIDIAN(4);

    private int value;

    private ProgressionAngle(int value) {
        this.value = value;
    }
}
