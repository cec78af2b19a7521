package com.quaririo.utils.timezone;

import com.quaririo.chart.model.ChartInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads typed time-zone text ("ACST +9:30", "+10", "EST -5") into a chart: the name, and the
 * offset in hours stored west positive. A part that is missing keeps the chart's value.
 */
public class TimezoneUpdater {
    private static final Pattern ZONE = Pattern.compile("\\s*([A-Za-z][\\w/]*)?\\s*(?:([+-])?\\s*(\\d{1,2})(?:[:.](\\d{1,2}))?)?\\s*");

    public static void update(String text, ChartInfo chart) {
        Matcher m = ZONE.matcher(text);
        if (!m.matches()) return;
        if (m.group(1) != null) chart.setTimeZoneName(m.group(1));
        if (m.group(3) != null) {
            float hours = Integer.parseInt(m.group(3)) + (m.group(4) == null ? 0 : Integer.parseInt(m.group(4)) / 60f);
            chart.setTimeZoneOffset("-".equals(m.group(2)) ? hours : -hours);
        }
    }
}
