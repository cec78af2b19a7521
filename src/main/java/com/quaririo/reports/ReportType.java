/*
 * Lists the selectable reports; each constant's name is the stored preference value.
 */
package com.quaririo.reports;

public enum ReportType {
    INTERPRETATIONS, BASIC_DETAILS, ASPECTS_BY_P1, ASPECTS_BY_P2, ASPECTS_BY_ORB
}
