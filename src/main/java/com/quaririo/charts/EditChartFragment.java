/*
 * Edits the current chart with the new-chart form: the title is changed, the draft is seeded with
 * a copy of the current chart, and a commit writes the draft back as the current chart, saves it
 * and the chart list, then reloads settings.
 */
package com.quaririo.charts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaririo.chart.model.ChartInfo;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.ChartPreferences;
import com.cosmicapps.quaririo.R;

public class EditChartFragment extends NewChartFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getActivity().setTitle(R.string.title_edit_chart);

        return view;
    }

    @Override
    protected void setupSubclassData() {
        // An existing draft is left as it is; only without one is the current chart copied. The
        // copy gets its base chart reference set separately, as in persistChart.
        if (settings.getChartData() == null) {
            ChartInfo chart = AppSettings.getCurrentChart(getActivity());
            ChartInfo cData = new ChartInfo(chart);
            cData.setBaseChart(chart.getBaseChart());
            settings.setChartData(cData);
        }
    }

    @Override
    protected void persistChart(ChartInfo cData) {
        //cData is now the current chart
        ChartInfo currentChart = new ChartInfo(cData);
        //Need to copy reference to base chart
        currentChart.setBaseChart(cData.getBaseChart());

        Context context = getActivity();

        AppSettings.setCurrentChart(context, currentChart, false);
        ChartPreferences.saveChart(context, currentChart);
        ChartPreferences.saveCharts(context);
        settings.reloadSettings(context);
    }
}
