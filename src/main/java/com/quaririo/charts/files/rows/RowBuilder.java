/*
 * Flattens grouped search hits into the row list the adapter shows: one header, then that
 * document's charts.
 */
package com.quaririo.charts.files.rows;

import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.model.types.ChartItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RowBuilder {

    static List<FileRowItem> toRows(
            Map<ChartDocument, List<ChartItem>> matches
    ) {
        List<FileRowItem> rows = new ArrayList<FileRowItem>();
        // Documents come out in the map's iteration order. A document with two matching charts
        // yields three rows: its FileNameItem, then two ChartRowItems in list order.
        for (Map.Entry<ChartDocument, List<ChartItem>> entry : matches.entrySet()) {
            ChartDocument file = entry.getKey();
            rows.add(new FileNameItem(file));
            for (ChartItem chart : entry.getValue()) {
                rows.add(new ChartRowItem(file, chart));
            }
        }
        return rows;
    }

}

// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 4
// End:
