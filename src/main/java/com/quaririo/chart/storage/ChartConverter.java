/*
 * Converts between the stored chart record (a ChartItem with its ChartData source) and the
 * ChartInfo model, in both directions. toChartModel copies the source's fields, maps its chart and
 * coordinate types onto ChartInfo enums and fills the subject; for progressed, arc-directed and
 * composite charts it also builds a natal base chart from the base subject. fromChartModel
 * reverses this, filling both subjects and mapping the enums back. Several stored chart types
 * collapse into one model type, so a round trip does not always give back the original type.
 */
package com.quaririo.chart.storage;

import com.quaririo.chart.calc.coords.CoordType;
import com.quaririo.chart.model.BirthDate;
import com.quaririo.chart.model.ChartData;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.LengthPrefixedString;
import com.quaririo.chart.model.Location;
import com.quaririo.chart.model.ChartSubject;
import com.quaririo.chart.model.TimeZoneInfo;
import com.quaririo.chart.model.types.CalculationMethod;
import com.quaririo.chart.model.types.ChartItem;
import com.quaririo.chart.model.types.ChartType;
import com.quaririo.chart.model.types.CoordinateSystem;
import com.quaririo.chart.model.types.EventType;

public class ChartConverter {

    /**
     * Converts a chart file item to a chart model.
     */
    public static ChartInfo toChartModel(ChartItem item) {
        ChartInfo info = new ChartInfo();

        // The method is copied before the chart-type switch because the CT_COMBINED case reads it
        // back from info.
        info.setChartMethod(item.getSource().getChartMethod());
        info.setComments(item.getComments().getValue());
        info.setDataEntryStyle(1);
        info.setEventTypes(item.getSource().getEventType().getLabel());
        // House system comes from the source's minute field and zodiac type from its second field;
        // fromChartModel writes them back the same way, so both directions must change together.
        info.setHouseSystem(item.getSource().getMinute());
        info.setZodiacType(item.getSource().getSecond());

        // A stored type with no case here leaves the chart type as the new ChartInfo had it.
        switch (item.getSource().getChartType()) {
            case CT_ANTISCIA:
            case CT_FIRST:
            case CT_HARMONIC:
            case CT_LAST:
            case CT_LOCALITY:
            case CT_LUNAR_PHASE:
            case CT_NATAL:
            case CT_PRE_NATAL:
            case CT_RISE_SET:
            case CT_UNKNOWN:
            case CT_VEDIC:
                info.setChartType(ChartInfo.ChartType.Natal);
                break;

            // fromChartModel saves both Davison and composite charts as CT_COMBINED, so only the
            // saved chart method tells them apart on reading.
            case CT_COMBINED:
                // Either a Davison chart or a composite midpoints chart
                if (info.getChartMethod().equals(CalculationMethod.CM_DAVISON)) {
                    info.setChartType(ChartInfo.ChartType.RelationshipDavison);
                } else {
                    info.setChartType(ChartInfo.ChartType.CompositeMidpoints);
                }
                break;

            case CT_TRANSITS:
                info.setChartType(ChartInfo.ChartType.Transits);
                break;

            // All five progression kinds become SecProg, which fromChartModel writes as
            // CT_SEC_PROG, so a CT_TERT_PROG chart, for example, is saved back as CT_SEC_PROG.
            case CT_SEC_PROG:
            case CT_TERT_PROG:
            case CT_MINOR_PROG:
            case CT_USER_PROG:
            case CT_TRUE_TERT_PROG:
                info.setChartType(ChartInfo.ChartType.SecProg);
                break;

            case CT_ANY_RETURN:
                info.setChartType(ChartInfo.ChartType.SolarReturn);
                break;

            case CT_ARC_DERECTED:
                info.setChartType(ChartInfo.ChartType.DirectedSolarArc);
                break;
        }

        // The source's zodiac type field holds the coordinate system; any other value leaves the
        // coordinate type unset.
        switch (item.getSource().getZodiacType()) {
            case COORDS_GEOCENTRIC:
                info.setCoordType(CoordType.Geocentric);
                break;

            case COORDS_HELIOCENTRIC:
                info.setCoordType(CoordType.Heliocentric);
                break;
        }

        // Runs before the base chart is copied from info, so the copy starts with the derived
        // chart's values; fillChartData then replaces only the subject fields, and the method,
        // comments and house system stay shared.
        fillChartData(item.getSource().getSubject(), info);

        // Check if the chart has a base subject (e.g. secondary progressions)
        if ((info.getChartType() == ChartInfo.ChartType.SecProg) || (info.getChartType() == ChartInfo.ChartType.DirectedSolarArc)
                || (info.getChartType() == ChartInfo.ChartType.CompositeMidpoints)) {
            // Root chart is the derived chart; base chart is the natal chart
            ChartInfo baseChart = new ChartInfo(info);
            // Fill the natal chart data
            fillChartData(item.getSource().getBaseSubject(), baseChart);
            // The copy carries the derived chart type, so it must be reset here; Davison, transit
            // and return charts get no base chart.
            baseChart.setChartType(ChartInfo.ChartType.Natal);
            // Set as base chart of the root chart
            info.setBaseChart(baseChart);
        }

        return info;
    }

    /**
     * Fills the eight place, date, name and time-zone fields; used for both the root chart and its
     * base chart.
     */
    private static void fillChartData(ChartSubject subject, ChartInfo info) {
        info.setCity(subject.getLocation().getName());
        info.setCountry(subject.getLocation().getCountry());
        info.setDate(subject.getBirthDate().toCalendar().getTime());
        info.setLatitude(subject.getLocation().getLatitude());
        info.setLongitude(subject.getLocation().getLongitude());
        info.setName(subject.getName());
        info.setTimeZoneOffset(subject.getTimeZone().getOffset());
        info.setTimeZoneName(subject.getTimeZone().getName());
    }

    /**
     * Converts a chart model to a chart file item.
     */
    public static ChartItem fromChartModel(ChartInfo info) {
        ChartItem chartItem = new ChartItem();

        // The comments are wrapped in a new LengthPrefixedString rather than set directly as a
        // string.
        chartItem.setComments(new LengthPrefixedString());
        chartItem.getComments().setValue(info.getComments());

        // Create a new chart source set
        chartItem.setSource(new ChartData());
        chartItem.getSource().setChartMethod(info.getChartMethod());
        chartItem.getSource().setEventType(EventType.fromLabel(info.getEventTypes()));
        chartItem.getSource().setMinute(info.getHouseSystem());
        chartItem.getSource().setSecond(info.getZodiacType());

        // Fill the header content for both subjects
        fillChartHeader(chartItem.getSource().getSubject(), info);
        // Without a base chart, the base subject gets the same data as the main subject, so both
        // subjects are always filled.
        if (info.getBaseChart() == null) {
            fillChartHeader(chartItem.getSource().getBaseSubject(), info);
        } else {
            fillChartHeader(chartItem.getSource().getBaseSubject(), info.getBaseChart());
        }

        // Set the chart type information
        switch (info.getChartType()) {
            case SolarReturn:
                // Solar Return has a chart type of "Any Return"
                chartItem.getSource().setChartType(ChartType.CT_ANY_RETURN);
                break;
            case SecProg:
                chartItem.getSource().setChartType(ChartType.CT_SEC_PROG);
                break;

            case Transits:
                chartItem.getSource().setChartType(ChartType.CT_TRANSITS);
                break;

            case DirectedSolarArc:
                chartItem.getSource().setChartType(ChartType.CT_ARC_DERECTED);
                break;

            case RelationshipDavison:
                // Davison charts have a chart type of "Combined"
                chartItem.getSource().setChartType(ChartType.CT_COMBINED);
                break;

            case CompositeMidpoints:
                // Composite charts have a chart type of "Combined"
                chartItem.getSource().setChartType(ChartType.CT_COMBINED);
                break;
            
            // Natal, and any model type without a case, is saved as CT_NATAL.
            default:
                chartItem.getSource().setChartType(ChartType.CT_NATAL);
                break;
        }

        // A null coordinate type throws NullPointerException here, since a Java switch on an enum
        // rejects null; values other than the two cases keep ChartData's default.
        switch (info.getCoordType()) {
            case Geocentric:
                chartItem.getSource().setZodiacType(CoordinateSystem.COORDS_GEOCENTRIC);
                break;

            case Heliocentric:
                chartItem.getSource().setZodiacType(CoordinateSystem.COORDS_HELIOCENTRIC);
                break;

            default:
                break;
        }

        return chartItem;
    }

    private static void fillChartHeader(ChartSubject subject, ChartInfo info) {
        subject.setName(info.getName());
        // Latitude and longitude are narrowed to float, which keeps about seven significant
        // digits, so 12.3456789012 is stored as 12.345679.
        subject.setLocation(new Location(info.getCity(), info.getCountry(), (float) info.getLatitude(),
                (float) info.getLongitude()));
        subject.setBirthDate(new BirthDate(info.getDate()));
        subject.setTimeZone(new TimeZoneInfo(info.getTimeZoneOffset(), info.getTimeZoneName()));
    }
}
