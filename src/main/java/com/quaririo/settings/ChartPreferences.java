package com.quaririo.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.types.ChartItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The recent-charts list, newest first. Each chart is kept with ChartInfo.save/load in a
 * preferences file of its own ("recent_chart_N", its base chart in "recent_chart_base_N").
 * getCharts hands out one live list; saveCharts writes it back.
 */
public class ChartPreferences {
    private static final String PREFS = "recent_charts";
    private static List<ChartInfo> charts;

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static List<ChartInfo> getCharts(Context context) {
        if (charts == null) {
            charts = new ArrayList<>();
            int count = prefs(context, PREFS).getInt("count", 0);
            for (int i = 0; i < count; i++) {
                charts.add(ChartInfo.load(prefs(context, "recent_chart_" + i), prefs(context, "recent_chart_base_" + i)));
            }
        }
        return charts;
    }

    public static void saveCharts(Context context) {
        List<ChartInfo> list = getCharts(context);
        for (int i = 0; i < list.size(); i++) {
            SharedPreferences chartPrefs = prefs(context, "recent_chart_" + i);
            chartPrefs.edit().clear().apply();
            list.get(i).save(chartPrefs, prefs(context, "recent_chart_base_" + i));
        }
        prefs(context, PREFS).edit().putInt("count", list.size()).apply();
    }

    /**
     * Puts the chart at the top of the list, once.
     */
    public static void saveChart(Context context, ChartInfo chart) {
        List<ChartInfo> list = getCharts(context);
        list.remove(chart);
        list.add(0, chart);
        saveCharts(context);
    }

    /**
     * Drops every recent chart that comes from the chart file with this title.
     */
    public static void removeChart(Context context, String title) {
        Iterator<ChartInfo> it = getCharts(context).iterator();
        while (it.hasNext()) {
            if (title.equals(it.next().chartFileName)) it.remove();
        }
        saveCharts(context);
    }

    /**
     * Drops every recent chart that comes from one of these entries of the chart file.
     */
    public static void removeCharts(Context context, List<ChartItem> items, String title) {
        Iterator<ChartInfo> it = getCharts(context).iterator();
        while (it.hasNext()) {
            ChartInfo chart = it.next();
            for (ChartItem item : items) {
                if (title.equals(chart.chartFileName) && chart.chartFileIndex == item.getIndex()) {
                    it.remove();
                    break;
                }
            }
        }
        saveCharts(context);
    }

    public static void renameChart(Context context, String oldTitle, String newTitle) {
        for (ChartInfo chart : getCharts(context)) {
            if (oldTitle.equals(chart.chartFileName)) chart.chartFileName = newTitle;
        }
        saveCharts(context);
    }

}
