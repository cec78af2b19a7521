package com.quaririo.utils.timezone;

import com.quaririo.chart.model.ChartInfo;

import java.util.Locale;

/**
 * The time-zone text of a chart: its zone name and its offset from Greenwich, east positive, as
 * "ACST +9:30". TimezoneUpdater reads the same text back.
 */
public class ChartInfoFormatter {

    public static String format(ChartInfo chart) {
        int minutes = Math.round(-chart.getTimeZoneOffset() * 60);
        String name = chart.getTimeZoneName() == null ? "" : chart.getTimeZoneName() + " ";
        return String.format(Locale.US, "%s%s%d:%02d", name, minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
