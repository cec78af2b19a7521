/*
 * Fills the TextViews of a report_chart_details_view layout from one ChartInfo; ChartInfoFragment
 * inflates that layout and calls setChart once for each chart slot.
 */
package com.quaririo.reports;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.datetime.DateFormats;
import com.quaririo.utils.timezone.ChartInfoFormatter;
import com.cosmicapps.quaririo.R;

/**
 * The summary of a chart at the top of a report: name, chart type, date and time with the zone,
 * place and coordinates.
 */
public class ReportChartDetailsView extends LinearLayout {

    /**
     * Layout inflation builds the view through this two-argument constructor, so it has to stay.
     */
    public ReportChartDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are found by id, so this works only once the layout has been inflated; the time
     * line joins date, time and zone text with two spaces, and the place reads as city, then
     * country.
     */
    public void setChart(ChartInfo chart) {
        ((TextView) findViewById(R.id.name_chart)).setText(chart.getName());
        ((TextView) findViewById(R.id.natal_chart)).setText(ChartUtils.chartTypeName(chart.getChartType()));
        ((TextView) findViewById(R.id.data_birthday)).setText(DateFormats.formatDate(chart.getDate()) + "  "
                + DateFormats.formatTime(chart.getDate()) + "  " + ChartInfoFormatter.format(chart));
        ((TextView) findViewById(R.id.country_city_chart)).setText(chart.getCity() + ", " + chart.getCountry());
        ((TextView) findViewById(R.id.lat_long_chart)).setText(ChartUtils.formatCoordinateDms(chart.getLatitude(), true)
                + "  " + ChartUtils.formatCoordinateDms(chart.getLongitude(), false));
    }
}
