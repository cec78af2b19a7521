/*
 * Callbacks from edit-mode rows to the fragment that owns the chart list.
 */
package com.quaririo.charts.files;

import com.quaririo.chart.model.types.ChartDocument;

public interface FileActionListener {

    void addChart(ChartDocument chart);

    void deleteChart(int position);

}
